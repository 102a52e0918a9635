/*
 * Holds a sniffing on/off flag and the destOverride list of strings.
 */
package org.quarotia.quickconnect.beans.v2ray

data class Sniffing(
    val destOverride: List<String>,
    val enabled: Boolean,
)
