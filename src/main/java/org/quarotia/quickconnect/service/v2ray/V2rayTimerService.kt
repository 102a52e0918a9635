/*
 * While connected, a main-thread tick sends each screen registered with ActivityTracker the whole
 * seconds since the start command. Every command first cancels a pending tick, so a repeated start
 * counts again from zero; a null intent or any command but 1 stops the service.
 */
package org.quarotia.quickconnect.service.v2ray

import android.app.Service
import android.content.Intent
import android.os.Handler
import android.os.IBinder
import android.os.Looper
import android.os.SystemClock
import v2ray.ActivityTracker

/**
 * The connected time: SERVICE_COMMAND 1 starts a tick each second to the screens, 2 stops it.
 */
class V2rayTimerService : Service() {
    private val handler = Handler(Looper.getMainLooper())
    private var startTime = 0L

    private val tick = object : Runnable {
        override fun run() {
            // elapsedRealtime counts through deep sleep and ignores wall-clock changes; 61500 ms
            // after the start gives 61.
            val seconds = (SystemClock.elapsedRealtime() - startTime) / 1000
            ActivityTracker.listeners().forEach { it.onTimeUpdate(seconds) }
            // The tick reposts itself, so only removeCallbacks ends the chain.
            handler.postDelayed(this, 1000L)
        }
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        handler.removeCallbacks(tick)
        if (intent?.getIntExtra("SERVICE_COMMAND", 0) == 1) {
            startTime = SystemClock.elapsedRealtime()
            handler.postDelayed(tick, 1000L)
        } else {
            stopSelf()
        }
        return START_NOT_STICKY
    }

    override fun onDestroy() {
        handler.removeCallbacks(tick)
        super.onDestroy()
    }

    override fun onBind(intent: Intent?): IBinder? = null
}
