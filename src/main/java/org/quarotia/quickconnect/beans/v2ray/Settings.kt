/*
 * Holds an auth string, a UDP flag and a user level as immutable values.
 */
package org.quarotia.quickconnect.beans.v2ray

data class Settings(
        val auth: String,
        val udp: Boolean,
        val userLevel: Int
)
