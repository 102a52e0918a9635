package logging

import android.app.Application
import android.util.Log
import org.quarotia.quickconnect.QuickConnect
import org.quarotia.quickconnect.R
import org.quarotia.quickconnect.beans.ProxyInfoBean
import java.net.Inet6Address
import java.net.InetAddress

/**
 * The app's log and the small helpers that the screens and services share.
 */
object AppLog {
    private const val TAG = "QuickConnect"
    private val ipv4 = Regex("((25[0-5]|2[0-4]\\d|1\\d\\d|[1-9]?\\d)\\.){3}(25[0-5]|2[0-4]\\d|1\\d\\d|[1-9]?\\d)")

    @JvmStatic
    fun log(msg: String) {
        Log.d(TAG, msg)
    }

    /**
     * True for a literal IPv4 or IPv6 address only; host names are never looked up.
     */
    @JvmStatic
    fun isValidAddress(address: String?): Boolean {
        if (address == null) return false
        if (ipv4.matches(address)) return true
        // A string with ':' is parsed as an IPv6 literal, without any lookup
        return address.contains(':') && runCatching { InetAddress.getByName(address) is Inet6Address }.getOrDefault(false)
    }

    /**
     * The apps that bypass the tunnel, from the string-array setting proxy_disallowed_apps.
     */
    @JvmStatic
    fun getProxyList(): ArrayList<ProxyInfoBean> =
        getApp().resources.getStringArray(R.array.proxy_disallowed_apps).mapTo(ArrayList()) { ProxyInfoBean(it) }

    @JvmStatic
    fun getApp(): Application = QuickConnect.instance
}
