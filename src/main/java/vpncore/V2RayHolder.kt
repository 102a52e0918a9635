package vpncore

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import libv2ray.Libv2ray
import libv2ray.V2RayPoint
import org.quarotia.quickconnect.beans.v2ray.CountryIPAddressBean
import org.quarotia.quickconnect.service.v2ray.V2RayVpnService
import java.lang.ref.SoftReference

/**
 * The v2ray core, the running service and the server it is connected to.
 */
object V2RayHolder {
    @JvmField
    val point: V2RayPoint = Libv2ray.newV2RayPoint()

    @JvmField
    var serviceRef: SoftReference<VpnServiceHost>? = null

    @JvmField
    var currentServer: CountryIPAddressBean? = null

    /**
     * Messages to the service on com.v2ray.ang.action.service; key 4 stops it.
     */
    @JvmField
    val receiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            if (intent.getIntExtra("key", 0) == 4) {
                (serviceRef?.get() as? V2RayVpnService)?.stopV2ray(true)
            }
        }
    }

    /**
     * Stops the core's loop when it runs.
     */
    @JvmStatic
    fun reset() {
        if (point.isRunning) point.stopLoop()
    }

    @JvmStatic
    fun release() {
        currentServer = null
    }
}
