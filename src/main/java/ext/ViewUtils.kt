/*
 * Helpers for views and connectivity: a click binder, and a check that the application's active
 * network offers internet.
 */
package ext

import android.app.Activity
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.view.View
import org.quarotia.quickconnect.QuickConnect

object ViewUtils {
    fun bindClick(activity: Activity, view: View, block: () -> Unit) {
        // Each call replaces any click listener the view had.
        view.setOnClickListener { block() }
    }

    /**
     * True when the active network has internet.
     */
    fun isOnline(): Boolean {
        val manager = QuickConnect.instance.getSystemService(ConnectivityManager::class.java)!!
        // With no active network, or no capabilities reported for it, the answer is false.
        val capabilities = manager.getNetworkCapabilities(manager.activeNetwork) ?: return false
        return capabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
    }
}
