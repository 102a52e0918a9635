/*
 * Immutable holder grouping a protocol, a tag, and Mux, SettingsX and StreamSettings objects.
 */
package org.quarotia.quickconnect.beans.v2ray

data class Outbound(
    val mux: Mux,
    val protocol: String,
    val settings: SettingsX,
    val streamSettings: StreamSettings,
    val tag: String
)
