/*
 * Groups listen address, port, protocol, tag and nested Settings and Sniffing objects into one
 * record.
 */
package org.quarotia.quickconnect.beans.v2ray

data class Inbound(
    val listen: String,
    val port: Int,
    val protocol: String,
    val settings: Settings,
    val sniffing: Sniffing,
    val tag: String
)
