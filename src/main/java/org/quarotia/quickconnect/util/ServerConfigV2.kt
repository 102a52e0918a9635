package org.quarotia.quickconnect.util

class ServerConfigV2 {
    /**
     * A nuts server's VPN settings: the tunnel's own address and its DNS server.
     */
    data class NewNutsConfig(val address: String, val dns: String)
}
