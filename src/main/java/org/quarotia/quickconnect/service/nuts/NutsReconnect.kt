package org.quarotia.quickconnect.service.nuts

import org.quarotia.quickconnect.util.ServerConfigV2.NewNutsConfig

/**
 * Sets the nuts VPN's interface up again on config.
 */
fun repairNutsReconnectVPN(service: NutsHttpVPNService, config: NewNutsConfig) =
    service.Builder().addAddress(config.address, 32).addDnsServer(config.dns).addRoute("0.0.0.0", 0).establish()
