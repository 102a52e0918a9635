/*
 * Logs when a native ad's video ends; other video events keep the library's default handling.
 */
package adlisteners

import com.google.android.gms.ads.VideoController
import logging.AppLog

class NativeVideoCallbacks : VideoController.VideoLifecycleCallbacks() {
    override fun onVideoEnd() {
        AppLog.log("native video ended")
    }
}
