/*
 * Holds the log section's level as a single string.
 */
package org.quarotia.quickconnect.beans.v2ray

data class Log(
    val loglevel: String
)
