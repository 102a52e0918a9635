/*
 * Once started, listens for status broadcasts on the application context, maps them into LiveData
 * and keeps VpnStateHolder in step. onCleared unregisters, and the registered flag keeps start and
 * cleanup from running twice for one registration.
 */
package org.quarotia.quickconnect.viewmodel

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import org.quarotia.quickconnect.QuickConnect
import org.quarotia.quickconnect.base.BaseViewModel
import vpn.VpnStateHolder

/**
 * The VPN status, from the service's messages on com.v2ray.ang.action.activity.
 */
class MainViewModel : BaseViewModel() {
    private val status = MutableLiveData<Int>()
    private var registered = false

    private val receiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            // key 11: the service runs; 41: it stopped
            val value = when (intent.getIntExtra("key", 0)) {
                11 -> 1
                41 -> 0
                else -> return
            }
            // Only keys 11 and 41 get here; any other key, or a missing one read as 0, returned
            // above with no change.
            VpnStateHolder.getInstance().status = value
            // postValue accepts calls off the main thread; observers get the latest value once the
            // main thread runs it.
            status.postValue(value)
        }
    }

    fun statusData(): LiveData<Int> = status

    fun startListening() {
        if (registered) return
        // On the application context the receiver outlives screen recreation;
        // RECEIVER_NOT_EXPORTED admits only this app's broadcasts, such as MessageUtil.sendMsg2UI.
        QuickConnect.instance.registerReceiver(receiver, IntentFilter("com.v2ray.ang.action.activity"), Context.RECEIVER_NOT_EXPORTED)
        registered = true
    }

    override fun onCleared() {
        if (registered) QuickConnect.instance.unregisterReceiver(receiver)
        registered = false
    }
}
