/*
 * Immutable holder for one rule: IP strings, a port string, a type and an outbound tag.
 */
package org.quarotia.quickconnect.beans.v2ray

data class Rule(
    val ip: List<String>,
    val outboundTag: String,
    val port: String,
    val type: String
)
