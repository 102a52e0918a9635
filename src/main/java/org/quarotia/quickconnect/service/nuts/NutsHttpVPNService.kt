/*
 * Runs a foreground VPN service that reconnects through Nuts on a start command and shuts down on
 * a stop command. onStartCommand first promotes the service to the foreground. It then reads
 * SERVICE_COMMAND: 1 broadcasts to the app, stores the NewNutsConfig and launches
 * repairNutsReconnectVPN on an IO coroutine, and 2 calls stopVpn. Only stopVpn sets the stopping
 * flag, which gates that reconnect, and onDestroy cancels job to end launched coroutines.
 */
package org.quarotia.quickconnect.service.nuts

import android.content.Intent
import android.content.pm.ServiceInfo
import android.net.VpnService
import android.os.Build
import android.os.Handler
import android.os.Looper

import okhttp3.OkHttpClient

import kotlin.coroutines.CoroutineContext

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch

import java.io.Serializable
import java.security.KeyManagementException
import java.security.NoSuchAlgorithmException
import java.security.SecureRandom
import java.util.concurrent.TimeUnit

import javax.net.ssl.SSLContext
import javax.net.ssl.TrustManager
import javax.net.ssl.X509TrustManager

import logging.AppLog

import message.MessageUtil

import notification.NotificationHelper

import nuts.NutsConnection
import nuts.NutsHostnameVerifier
import nuts.NutsTrustManager

import org.quarotia.quickconnect.util.ServerConfigV2.NewNutsConfig

class NutsHttpVPNService @Throws(KeyManagementException::class, NoSuchAlgorithmException::class) constructor() :
    VpnService(), CoroutineScope {

    private val logTag = "VPNLog"
    /**
     * Set only by stopVpn and never cleared here, so a later start command on the same instance
     * skips the reconnect.
     */
    private var stopping = false
    private var config: NewNutsConfig? = null


    /**
     * As a getter this is evaluated on each launch, so it sees job even though job is declared
     * below.
     */
    override val coroutineContext: CoroutineContext
        get() = Dispatchers.IO + job

    private var connection: NutsConnection? = null

    /**
     * A SupervisorJob, so one failing child coroutine does not cancel its siblings.
     */
    private val job = SupervisorJob()

    override fun onRevoke() {
        super.onRevoke()
        stopVpn()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Cancels any reconnect coroutine still running from onStartCommand.
        job.cancel(null)
    }

    init {
        val trustManagers = arrayOf<TrustManager>(NutsTrustManager())
        val sslContext = SSLContext.getInstance("TLS")
        sslContext.init(null, trustManagers, SecureRandom())
        val sslFactory = sslContext.socketFactory
        val builder = OkHttpClient.Builder()
        builder.sslSocketFactory(sslFactory, trustManagers[0] as X509TrustManager)
        builder.hostnameVerifier(NutsHostnameVerifier())
        builder.connectTimeout(0L, TimeUnit.MILLISECONDS)
        // The built client is not kept
        builder.build()
    }

    val handler: Handler by lazy { Handler(Looper.getMainLooper()) }

    companion object {
        const val DEFAULT_FLAGS = 0
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {

        // From API 34 the call names the special-use foreground service type; earlier versions use
        // the two-argument form.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
            startForeground(
                21,
                NotificationHelper.getInstance().buildNotification(this),
                ServiceInfo.FOREGROUND_SERVICE_TYPE_SPECIAL_USE
            )
        } else {
            startForeground(21, NotificationHelper.getInstance().buildNotification(this))
        }


        // Defaults to 1 when the extra is absent; a null intent makes command null, so neither
        // branch runs.
        val command = intent?.getIntExtra("SERVICE_COMMAND", 1)
        when (command) {
            1 -> {
                try {
                    val intent = Intent()
                    intent.action = "com.v2ray.ang.action.activity"
                    intent.setPackage("org.quarotia.quickconnect")
                    intent.putExtra("key", 11)
                    intent.putExtra("content", "" as Serializable)
                    sendBroadcast(intent)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
                // This reads the intent parameter, not the broadcast built above; a missing or
                // wrongly typed extra leaves config null and skips the reconnect.
                config = intent?.getSerializableExtra("config") as? NewNutsConfig
                launch {
                    // A local copy lets the null check smart-cast and keeps later writes to the
                    // field out of this run.
                    val config = config
                    if (config != null && !stopping) {
                        runCatching {
                            repairNutsReconnectVPN(this@NutsHttpVPNService, config)
                        }.onFailure { AppLog.log("$logTag reconnect failed $it") }
                    }
                }
                // Drops still-pending main-thread posts before the start log is queued.
                handler.removeCallbacksAndMessages(null)
                handler.postDelayed({ AppLog.log("$logTag start") }, 0L)
            }

            2 -> {
                stopVpn()
            }
        }
        return START_STICKY
    }

    fun stopVpn() {
        AppLog.log("$logTag stop")
        stopping = true
        // Passing true also removes the notification.
        stopForeground(true)
        handler.removeCallbacksAndMessages(null)
        NotificationHelper.getInstance()
        MessageUtil.sendMsg2UI(this)
        connection?.close()
        connection = null
        stopSelf()
    }
}
