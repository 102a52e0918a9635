/*
 * Holds the DNS section's server entries as a list of strings.
 */
package org.quarotia.quickconnect.beans.v2ray

data class Dns(
    val servers: List<String>
)
