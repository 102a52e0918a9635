/*
 * Per-user entry: the id string, an integer level, and flow, encryption and security strings.
 */
package org.quarotia.quickconnect.beans.v2ray

data class User(
    val encryption: String,
    val flow: String,
    val id: String,
    val level: Int,
    val security: String,
)
