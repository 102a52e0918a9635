package org.quarotia.quickconnect.beans.v2ray

/**
 * A cached server: its remarks and its v2ray config.
 */
data class ServerConfig(
    val remarks: String,
    val fullConfig: TestConfig?
)
