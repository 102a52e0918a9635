package message

import android.content.Context
import android.content.Intent
import java.io.Serializable

object MessageUtil {
    /**
     * Tells the screens the VPN's state: key 41 (the default) it stopped, 11 it runs.
     */
    fun sendMsg2UI(context: Context, key: Int = 41) {
        val intent = Intent("com.v2ray.ang.action.activity").setPackage("org.quarotia.quickconnect")
        intent.putExtra("key", key)
        intent.putExtra("content", "" as Serializable)
        context.sendBroadcast(intent)
    }
}
