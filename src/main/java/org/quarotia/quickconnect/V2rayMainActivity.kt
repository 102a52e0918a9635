/*
 * Hosts the main VPN screen: it shows the chosen or default server name, wires the disconnect
 * button to a stop broadcast, and reacts to results from the power, country and retry screens. The
 * power and retry results lead to startTimers, which fetches server settings and replaces a status
 * timer and a poll timer; cancelTimers and onDestroy tear them down. Time and node updates from
 * V2rayCallback and the event bus retry event are handed to helper functions in coroutines tied to
 * this activity's lifecycle. Country and status are shared through the VpnStateHolder singleton,
 * and the service id through SPUtils storage.
 */
package org.quarotia.quickconnect

import android.content.Context
import android.content.Intent
import android.os.CountDownTimer
import android.os.Handler
import android.os.Looper
import android.os.PowerManager
import android.preference.PreferenceManager
import android.provider.Settings
import androidx.appcompat.app.AlertDialog
import androidx.lifecycle.Observer
import androidx.lifecycle.lifecycleScope
import appinfo.VersionInfo
import com.blankj.utilcode.util.SPUtils
import ext.ViewUtils
import java.io.Serializable
import kotlinx.coroutines.launch
import logging.AppLog
import org.simple.eventbus.Subscriber
import org.quarotia.quickconnect.base.BaseActivity
import org.quarotia.quickconnect.databinding.ActivityMainV2rayBinding
import org.quarotia.quickconnect.ui.activity.ConnectedActivity
import org.quarotia.quickconnect.util.InterstitialManager
import org.quarotia.quickconnect.viewmodel.MainViewModel
import v2ray.ActivityTracker
import v2ray.V2rayCallback
import vpn.PollTimer
import vpn.StatusTimer
import vpn.VpnStateHolder
import vpn.fetchServerSettings
import vpn.nodeUpdate
import vpn.requestServers
import vpn.retryConnection
import vpn.timeUpdate

class V2rayMainActivity : BaseActivity<MainViewModel>(), V2rayCallback {

    private var pendingRetry: Boolean = false

    /**
     * set up the views, click handlers and observers
     */
    override fun initViews() {
        // Paired with the removal from ActivityTracker.listeners() in onDestroy.
        ActivityTracker.register(this@V2rayMainActivity)
        // An empty selectedCountry means none has been picked, so the default fast server label is
        // shown instead.
        binding.tvCountry.text =
            if (selectedCountry.isEmpty()) fastServerName
            else selectedCountry
        binding.navView.tvVersion.text = VersionInfo.versionName()
        // Disconnect only sends the stop broadcast from the companion object.
        ViewUtils.bindClick(this, binding.tvDisconnect) { sendStopBroadcast(this) }
        ViewUtils.bindClick(this, binding.llServer) { }
        ViewUtils.bindClick(this, binding.navView.llMenuShare) { }
        ViewUtils.bindClick(this, binding.navView.llContact) { }
        ViewUtils.bindClick(this, binding.navView.llSmart) { }
        ViewUtils.bindClick(this, binding.ivMenu) { }

        // Observed with this activity as lifecycle owner, so status values are delivered only
        // while it is active and the observer is dropped on destroy.
        viewModel.statusData().observe(this, Observer { status ->
            updateStatus(status)
        })

        viewModel.startListening()
        // Applies the holder's current status right away instead of waiting for the first observed
        // value.
        updateStatus(VpnStateHolder.getInstance().status)

    }

    /**
     * init the databinding
     */
    override fun initBinding() {
        // binding is lateinit, so this must run before anything reads it, such as initViews or the
        // country result.
        binding = ActivityMainV2rayBinding.bind(rootView)
        val status = VpnStateHolder.getInstance().status
        updateStatus(status)
        AppLog.log("!!current status ${VpnStateHolder.getInstance().status}")
    }

    override fun getLayoutId() = R.layout.activity_main_v2ray

    /**
     * opens the connected screen unless navigation should be skipped once
     */
    fun openConnectedActivity(connected: Boolean, autoLoad: Boolean) {
        // skipNavigation is a one-shot flag: a call made while it is set starts nothing and clears
        // it, so the next call navigates.
        if (!skipNavigation) {
            val intent = Intent(this, ConnectedActivity::class.java)
            intent.putExtra("connected", connected)
            intent.putExtra("autoLoad", autoLoad)
            startActivity(intent)
        } else {
            skipNavigation = false
        }
    }

    /**
     * onActivityResult
     *
     * @param requestCode request code
     * @param resultCode  result code
     * @param data        data
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Results other than RESULT_OK, such as a cancelled screen, are ignored for every request
        // code.
        if (resultCode == RESULT_OK) {
            if (requestCode == powerRequestCode) {
                val powerManager = getSystemService(Context.POWER_SERVICE) as PowerManager
                val prefs = PreferenceManager.getDefaultSharedPreferences(this)
                // If the app is already exempt from battery optimizations, the timers start at
                // once.
                val isIgnoringOptimizations = powerManager.isIgnoringBatteryOptimizations(packageName)
                if (isIgnoringOptimizations)
                    startTimers()
                else {
                    // The ignore_power_whitelist preference lets the user skip the exemption;
                    // without it the dialog is shown, and on that path the timers are not started.
                    if (prefs.getBoolean("ignore_power_whitelist", false))
                        startTimers()
                    else AlertDialog.Builder(this)
                        .setTitle(R.string.power_whitelist_title)
                        .setMessage(R.string.power_whitelist_text)
                        .setCancelable(false)
                        .setPositiveButton(android.R.string.ok) { _, _ ->
                            startActivity(Intent(Settings.ACTION_IGNORE_BATTERY_OPTIMIZATION_SETTINGS))

                        }
                        .create()
                        .show()
                }
            } else if (requestCode == countryRequestCode) {

                // selectedCountry changes only when the result carries a country extra.
                data?.getStringExtra("country")?.let {
                    selectedCountry = it
                }

                data?.let {
                    // When data exists but has no service_id extra, serviceId becomes -1.
                    serviceId = it.getIntExtra("service_id", -1)
                }

                // The label and holder are written even without a country extra, in which case
                // they get the previous selectedCountry.
                VpnStateHolder.getInstance().country = selectedCountry
                binding.tvCountry.text = selectedCountry

            } else if (requestCode == retryRequestCode) {
                //retry connection process
                startTimers()
            }
        }
    }

    /**
     * start timers
     */
    fun startTimers() {
        // Overwrites serviceId with the stored value, replacing anything set by the country
        // result.
        serviceId = SPUtils.getInstance().getInt("service_id", -1)

        // fetchServerSettings runs in its own coroutine and is not awaited, so the timers below
        // start before it finishes.
        lifecycleScope.launch { fetchServerSettings() }

        // Cancelling the old timer before replacing it keeps repeated calls from leaving two
        // status timers running.
        statusTimer?.cancel()
        statusTimer = null
        statusTimer = StatusTimer(this@V2rayMainActivity, timeoutMillis)
        statusTimer!!.start()

        pollTimer?.cancel()
        pollTimer = null
        pollTimer = PollTimer()
        pollTimer!!.start()

    }

    /**
     * cancel timers
     */
    fun cancelTimers() {
        // Nulling the fields makes a second call do nothing and lets startTimers create fresh
        // timers.
        statusTimer?.cancel()
        statusTimer = null
        pollTimer?.cancel()
        pollTimer = null
    }

    /**
     * onDestroy
     */
    override fun onDestroy() {
        super.onDestroy()

        cancelTimers()

        // The retry timer is cancelled here too, so no countdown outlives the activity.
        retryTimer?.cancel()
        retryTimer = null

        // A null token removes every pending callback and message on this handler.
        mainHandler.removeCallbacksAndMessages(null)

        ActivityTracker.listeners().remove(this@V2rayMainActivity)
    }


    /**
     * onResume
     */
    override fun onResume() {
        super.onResume()
        // The interstitial is shown when offline, or when online and the holder status equals 1.
        if (!ViewUtils.isOnline()) InterstitialManager.getInstance().show(this, null)

        if (ViewUtils.isOnline()
            && VpnStateHolder.getInstance().status == 1) {
            InterstitialManager.getInstance().show(this, null)
        }
    }

    /**
     * update the status dependent state; only reads the selected country
     *
     * @param status status
     */
    fun updateStatus(status: Int) {
        if (!(VpnStateHolder.getInstance().country.isNullOrEmpty()))
            VpnStateHolder.getInstance().country
    }

    /**
     * timeout in milliseconds
     */
    private val timeoutMillis = 40000L
    /**
     * Replaced by startTimers and cleared by cancelTimers; null means no status timer exists.
     */
    private var statusTimer: CountDownTimer? = null

    /**
     * retry the connection when the event bus asks for it
     *
     * @param event event
     */
    @Subscriber(tag = "event_check_retry")
    fun restartV2Ray(event: String) {
        // The event string is not used; lifecycleScope cancels the retry if the activity is
        // destroyed first.
        lifecycleScope.launch { retryConnection() }
    }

    /**
     * retry connection
     */
    private var retryTimer: CountDownTimer? = null

    override fun onStop() {
        super.onStop()
    }

    /**
     * onTimeUpdate
     *
     * @param time
     */
    override fun onTimeUpdate(time: Long) {
        // launchWhenResumed suspends the block while the activity is not resumed, so updates
        // arriving in the background are applied only after it resumes.
        lifecycleScope.launchWhenResumed {
            timeUpdate(time)
        }

    }

    /**
     * onNodeUpdate
     *
     * @param host
     * @param time
     * @param country
     */
    override fun onNodeUpdate(host: String, time: Long, country: String) {
        // Same deferral as onTimeUpdate: node updates run only while resumed.
        lifecycleScope.launchWhenResumed {
            nodeUpdate(host, time, country)
        }
    }

    /**
     * load the servers
     */
    fun loadServers() {
        // Like fetchServerSettings, requestServers runs without blocking the caller.
        lifecycleScope.launch { requestServers() }
    }

    var selectedCountry = ""

    // request code
    private val countryRequestCode = 3
    /**
     * These codes tell results apart in onActivityResult, so each must stay distinct.
     */
    private val powerRequestCode = 2
    private val retryRequestCode = 9

    init {
        // makes sure the shared state holder exists
        VpnStateHolder.getInstance()
    }

    private var skipNavigation = false
    /**
     * Bound to the main looper; onDestroy clears everything posted to it.
     */
    private val mainHandler = Handler(Looper.getMainLooper())
    lateinit var binding: ActivityMainV2rayBinding
    private var autoConnect = false
    private val prefs = PreferenceManager.getDefaultSharedPreferences(QuickConnect.instance)
    private var pollTimer: CountDownTimer? = null

    /**
     * -1 is the same default used when the extra or stored value is missing.
     */
    private var serviceId: Int = -1

    //static Var
    companion object {

        /* mode stop*/
        const val modeStop = 1

        const val serviceCommand = "SERVICE_COMMAND"

        /**
         * Read from the application instance when the companion is first used, so
         * QuickConnect.instance must be set by then.
         */
        val fastServerName = QuickConnect.instance.getString(R.string.fast_server)

        /**
         * Stop V2Ray
         */
        fun sendStopBroadcast(mainActivity: V2rayMainActivity) {
            AppLog.log("!mode stop $modeStop")
            // Any exception while building or sending the broadcast is printed and swallowed, so
            // the caller never sees a failure.
            try {
                val broadcastIntent = Intent()
                broadcastIntent.action = "com.v2ray.ang.action.service"
                // setPackage limits delivery to receivers inside this app's package.
                broadcastIntent.setPackage("org.quarotia.quickconnect")

                //key 4 = stop
                broadcastIntent.putExtra("key", 4)
                // The cast selects the Serializable overload of putExtra instead of the String
                // one.
                broadcastIntent.putExtra("content", "" as Serializable)

                //send broadcast
                mainActivity.sendBroadcast(broadcastIntent)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

    }

}
