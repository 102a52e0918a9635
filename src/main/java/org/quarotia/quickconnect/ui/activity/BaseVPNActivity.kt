/*
 * Gives VPN screens the activity_vpn layout and its binding; initViews hooks the disconnect
 * control to sendServiceBroadcast, then calls init and loadServiceId in that order, each left to
 * the subclass.
 */
package org.quarotia.quickconnect.ui.activity

import org.quarotia.quickconnect.R
import org.quarotia.quickconnect.base.BaseActivity
import org.quarotia.quickconnect.base.BaseViewModel
import org.quarotia.quickconnect.databinding.ActivityVpnBinding

/**
 * A VPN screen: the country it is connected to, and a control that disconnects.
 */
abstract class BaseVPNActivity<VM : BaseViewModel> : BaseActivity<VM>() {
    /**
     * Starts at -1; ServiceInfoTask looks this id up among the service groups and shows the
     * fast-server name when none matches.
     */
    @JvmField
    var defaultId = -1

    lateinit var binding: ActivityVpnBinding

    override fun getLayoutId() = R.layout.activity_vpn

    override fun initBinding() {
        binding = ActivityVpnBinding.bind(rootView)
    }

    override fun initViews() {
        binding.disconnect.setOnClickListener { sendServiceBroadcast() }
        init()
        loadServiceId()
    }

    abstract fun loadServiceId()

    abstract fun sendServiceBroadcast()

    abstract fun init()

    abstract fun showCountry(country: String)
}
