package org.quarotia.quickconnect.util

import android.content.Context
import logging.AppLog

/**
 * The app's analytics: each event goes to the log.
 */
class AnalyticsHelper private constructor() {
    fun logEvent(event: String) {
        AppLog.log("event $event")
    }

    companion object {
        private val instance = AnalyticsHelper()

        @JvmStatic
        fun getInstance(context: Context) = instance
    }
}
