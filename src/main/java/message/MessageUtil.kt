package message

import android.content.Context
import android.content.Intent
import java.io.Serializable

object MessageUtil {
    /**
     * Tells the screens that the VPN stopped (key 41).
     */
    fun sendMsg2UI(context: Context) {
        val intent = Intent("com.v2ray.ang.action.activity").setPackage("org.quarotia.quickconnect")
        intent.putExtra("key", 41)
        intent.putExtra("content", "" as Serializable)
        context.sendBroadcast(intent)
    }
}
