package vpntasks

import android.net.ConnectivityManager
import org.quarotia.quickconnect.service.v2ray.V2RayVpnService

/**
 * The service's lazy initialisers: 0 the ConnectivityManager, 1 its network callback.
 */
class ServiceProvider(private val service: V2RayVpnService, private val n: Int) : () -> Any {
    override fun invoke(): Any =
        if (n == 0) service.getSystemService(ConnectivityManager::class.java)!! else VpnNetworkCallback(service)
}
