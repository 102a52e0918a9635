/*
 * Builds the ongoing, low-importance notification that a service shows, titled with the app name
 * on the channel with id vpn, and makes contexts whose resources resolve for a given locale. One
 * shared instance serves every caller through getInstance.
 */
package notification

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.Service
import android.content.Context
import android.content.res.Configuration
import org.quarotia.quickconnect.R
import java.util.Locale

/**
 * The foreground notification of the VPN services.
 */
class NotificationHelper private constructor() {
    fun buildNotification(service: Service): Notification {
        val channel = NotificationChannel(CHANNEL_ID, service.getString(R.string.app_name), NotificationManager.IMPORTANCE_LOW)
        // The channel is created on each build; Android keeps one channel per id, so repeat calls
        // add no more.
        service.getSystemService(NotificationManager::class.java)!!.createNotificationChannel(channel)
        return Notification.Builder(service, CHANNEL_ID)
            .setContentTitle(service.getString(R.string.app_name))
            .setSmallIcon(R.drawable.fast_server)
            .setOngoing(true)
            .build()
    }

    companion object {
        private const val CHANNEL_ID = "vpn"
        private val instance = NotificationHelper()

        @JvmStatic
        fun getInstance() = instance

        /**
         * A context whose resources are for locale.
         */
        @JvmStatic
        fun applyLocale(context: Context, locale: Locale): Context {
            // The copy leaves the caller's configuration unchanged; only the returned context uses
            // the new locale.
            val configuration = Configuration(context.resources.configuration)
            configuration.setLocale(locale)
            return context.createConfigurationContext(configuration)
        }
    }
}
