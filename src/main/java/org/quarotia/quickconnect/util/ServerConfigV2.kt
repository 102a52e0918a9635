package org.quarotia.quickconnect.util

import java.io.Serializable

class ServerConfigV2 {
    /**
     * A nuts server's VPN settings: the tunnel's own address and its DNS server, sent in the
     * service's start command.
     */
    data class NewNutsConfig(val address: String, val dns: String) : Serializable
}
