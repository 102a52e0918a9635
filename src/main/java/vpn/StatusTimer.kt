package vpn

import android.app.Activity
import android.os.CountDownTimer
import org.simple.eventbus.EventBus

/**
 * Waits timeoutMillis for the connection; when it is not up by then, asks the screen to retry.
 */
class StatusTimer(activity: Activity, timeoutMillis: Long) : CountDownTimer(timeoutMillis, 1000L) {
    override fun onTick(millisUntilFinished: Long) {}

    override fun onFinish() {
        if (VpnStateHolder.getInstance().status != 1) {
            EventBus.getDefault().post("timeout", "event_check_retry")
        }
    }
}
