package manager

import adcallback.AdCallback
import com.google.android.gms.ads.LoadAdError
import logging.AppLog
import org.quarotia.quickconnect.ads.beans.AdObject
import java.util.concurrent.CopyOnWriteArrayList

/**
 * The loaded ads, waiting to be shown.
 */
object AdCache : AdCallback {
    @JvmField
    val cacheAdsList = CopyOnWriteArrayList<AdObject<*>>()

    /** Set while an ad shows; the ads clear it when their load ends. */
    @JvmField
    var adShowFlag = false

    override fun onLoadSuccess(ad: AdObject<*>) {
        ad.cacheTime = System.currentTimeMillis()
        cacheAdsList.add(ad)
    }

    override fun onLoadFail(error: LoadAdError?) {
        AppLog.log("ad load failed: ${error?.message}")
    }

    /**
     * The shown ad leaves the cache; with autoLoad a fresh load of it starts.
     */
    @JvmStatic
    fun onAdShown(ad: AdObject<*>, autoLoad: Boolean) {
        cacheAdsList.remove(ad)
        adShowFlag = true
        if (autoLoad) ad.loadAd()
    }
}
