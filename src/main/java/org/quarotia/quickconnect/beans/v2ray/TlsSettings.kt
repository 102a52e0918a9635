/*
 * TLS options: the allowInsecure flag, ALPN list, fingerprint, serverName, publicKey, shortId,
 * show and spiderX values.
 */
package org.quarotia.quickconnect.beans.v2ray

data class TlsSettings(
    val allowInsecure: Boolean,
    val alpn: List<String>,
    val fingerprint: String,
    val publicKey: String,
    val serverName: String,
    val shortId: String,
    val show: Boolean,
    val spiderX: String,
)
