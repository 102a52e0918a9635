/*
 * Base class for an ad of type T: subclasses load, show and destroy the ad and report the outcome
 * through onAdLoadSuccess and onAdLoadFail, which forward to adCallback when one is set. Every
 * click raises a persistent counter stored by SPUtils under key_ad_click.
 */
package org.quarotia.quickconnect.ads.beans

import adcallback.AdCallback
import adcallback.AdCloseListener
import android.app.Activity
import com.blankj.utilcode.util.SPUtils
import com.google.android.gms.ads.LoadAdError

abstract class AdObject<T> {
    var adItem: T? = null
    var adCallback: AdCallback? = null
    var isLoadFailed = false
    var adPlacementId: String? = null
    var cacheTime: Long = 0
    var adStyle = 0
    var adPlace = ""
    var adClose: AdCloseListener?
        get() = null
        set(value) {

        }

    abstract fun adIsAvailable(): Boolean

    abstract fun isLoading(): Boolean

    abstract fun destroy()
    abstract fun loadAd()

    /**
     * autoLoad defaults to true for callers that omit it.
     */
    abstract fun showAd(activity: Activity, autoLoad: Boolean = true)

    //ad load success callback
    fun onAdLoadSuccess() {
        adCallback?.onLoadSuccess(this)
    }

    fun onAdLoadFail(loadAdError: LoadAdError?) {
        adCallback?.onLoadFail(loadAdError)
    }


    //ad click (total)
    fun onAdClick() {
        // If the read throws a NullPointerException the count stays 0, so the stored value becomes
        // 1.
        var value = 0
        try {
            value = SPUtils.getInstance().getInt("key_ad_click", 0)
        } catch (e: NullPointerException) {
        }

        SPUtils.getInstance().put("key_ad_click", value + 1)

    }


    fun onAdClose() {

    }

    companion object {
        @JvmStatic
        val EXPIRED_TIME = 3000000
    }
}
