package vpn

import android.os.CountDownTimer
import v2ray.ActivityTracker
import vpncore.V2RayHolder

/**
 * Checks the status each second; once connected, reports the node to the screens and stops.
 */
class PollTimer : CountDownTimer(40_000L, 1000L) {
    override fun onTick(millisUntilFinished: Long) {
        val state = VpnStateHolder.getInstance()
        if (state.status != 1) return
        val host = V2RayHolder.currentServer?.ip ?: ""
        val now = System.currentTimeMillis()
        ActivityTracker.listeners().forEach { it.onNodeUpdate(host, now, state.country ?: "") }
        cancel()
    }

    override fun onFinish() {}
}
