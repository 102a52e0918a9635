package vpntasks

import android.net.ConnectivityManager
import android.net.Network
import org.quarotia.quickconnect.service.v2ray.V2RayVpnService

/**
 * Keeps the VPN's underlying network on the network the system makes available.
 */
class VpnNetworkCallback(private val service: V2RayVpnService) : ConnectivityManager.NetworkCallback() {
    override fun onAvailable(network: Network) {
        service.setUnderlyingNetworks(arrayOf(network))
    }

    override fun onLost(network: Network) {
        service.setUnderlyingNetworks(null)
    }
}
