package vpntasks

import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import kotlinx.coroutines.CoroutineScope
import logging.AppLog
import message.MessageUtil
import org.quarotia.quickconnect.service.v2ray.V2RayVpnService
import org.quarotia.quickconnect.service.v2ray.V2rayTimerService
import vpn.VpnStateHolder
import vpncore.V2RayHolder

/**
 * The service's start: stop receiver, the core on the service's config, the VPN, and once it runs
 * the running message to the screens and the timer service.
 */
class StartCommandTask(private val service: V2RayVpnService) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        service.registerReceiver(V2RayHolder.receiver, IntentFilter("com.v2ray.ang.action.service"), Context.RECEIVER_NOT_EXPORTED)
        try {
            V2RayHolder.point.configureFileContent = service.configJson
            V2RayHolder.point.runLoop()
        } catch (e: Exception) {
            AppLog.log("core failed: $e")
            service.stopV2ray(true)
            return
        }
        service.startVpn()
        if (service.isRunning) {
            VpnStateHolder.getInstance().status = 1
            MessageUtil.sendMsg2UI(service, 11)
            service.startService(Intent(service, V2rayTimerService::class.java).putExtra("SERVICE_COMMAND", 1))
        }
    }
}
