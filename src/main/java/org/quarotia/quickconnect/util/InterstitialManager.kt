package org.quarotia.quickconnect.util

import adcallback.AdCloseListener
import android.app.Activity
import manager.AdCache

class InterstitialManager private constructor() {
    /**
     * Shows the last available cached ad; nothing when none is available.
     */
    fun show(activity: Activity, listener: AdCloseListener?) {
        val ad = AdCache.cacheAdsList.lastOrNull { it.adIsAvailable() } ?: return
        ad.showAd(activity)
    }

    companion object {
        private val instance = InterstitialManager()

        @JvmStatic
        fun getInstance() = instance
    }
}
