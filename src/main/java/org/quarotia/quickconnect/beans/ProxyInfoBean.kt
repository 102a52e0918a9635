package org.quarotia.quickconnect.beans

/**
 * An app that the VPN keeps out of the tunnel.
 */
data class ProxyInfoBean(val packageName: String)
