/*
 * Fills two texts: connected or not connected from the intent's boolean connected extra, false
 * when absent, and the country stored in VpnStateHolder.
 */
package org.quarotia.quickconnect.ui.activity

import android.widget.TextView
import org.quarotia.quickconnect.R
import org.quarotia.quickconnect.base.BaseActivity
import org.quarotia.quickconnect.base.BaseViewModel
import vpn.VpnStateHolder

/**
 * Shows whether the VPN is connected, and to which country.
 */
class ConnectedActivity : BaseActivity<BaseViewModel>() {
    override fun getLayoutId() = R.layout.activity_connected

    override fun initViews() {
        val connected = intent.getBooleanExtra("connected", false)
        findViewById<TextView>(R.id.tv_connected_state)!!.setText(if (connected) R.string.connected else R.string.not_connected)
        // A null country shows as empty text.
        findViewById<TextView>(R.id.tv_connected_country)!!.text = VpnStateHolder.getInstance().country
    }
}
