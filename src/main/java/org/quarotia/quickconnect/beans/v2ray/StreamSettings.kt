/*
 * Groups network and security names with their TCP and TLS settings.
 */
package org.quarotia.quickconnect.beans.v2ray

data class StreamSettings(
    val network: String,
    val security: String,
    val tcpSettings: TcpSettings,
    val tlsSettings: TlsSettings,
)
