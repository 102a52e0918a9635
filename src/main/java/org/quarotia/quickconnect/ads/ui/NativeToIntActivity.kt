/*
 * Shows a cached native ad full-screen and closes itself after a short countdown. renderNativeAd
 * takes the last available ad in AdCache whose placement id matches the "adId" extra, and finishes
 * at once if there is none. Otherwise it reports the ad as shown, inflates a NativeAdView, fills
 * its headline, icon, body, advertiser and action views, and attaches it to the placeholder. A
 * main-thread Handler then counts down from three and finishes the activity, and onDestroy
 * destroys the ad and clears any pending countdown posts.
 */
package org.quarotia.quickconnect.ads.ui

import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import adlisteners.MediaHierarchyListener
import adlisteners.NativeVideoCallbacks
import com.blankj.utilcode.util.SPUtils
import com.google.android.gms.ads.nativead.MediaView
import com.google.android.gms.ads.nativead.NativeAd
import com.google.android.gms.ads.nativead.NativeAdView
import logging.AppLog
import manager.AdCache
import org.quarotia.quickconnect.R
import org.quarotia.quickconnect.ads.beans.AdObject
import org.quarotia.quickconnect.ads.beans.AdvanceAd
import org.quarotia.quickconnect.base.BaseActivity
import org.quarotia.quickconnect.base.BaseViewModel

/**
 * Full-screen host for one cached native ad; currentAd is set only by renderNativeAd and destroyed
 * in onDestroy.
 */
class NativeToIntActivity : BaseActivity<BaseViewModel>() {
    private var currentAd: AdObject<*>? = null

    override fun getLayoutId(): Int  = R.layout.activity_native_to_int

    override fun initEvents() {

    }

    override fun renderNativeAd() {
        intent?.let {
            val adId = it.getStringExtra("adId")
            AppLog.log("shownative 1")
            // A missing or empty id closes the screen before the cache is searched.
            if(adId.isNullOrEmpty()) {
                finish()
                return
            }
            AppLog.log("shownative 2")
            // The last available cached ad with this placement id wins
            var found: AdObject<*>? = null
            for (ad in AdCache.cacheAdsList) {
                if (adId == ad.adPlacementId && ad.adIsAvailable()) {
                    found = ad
                }
            }
            currentAd = found
            // No cached, available ad matches that id, so the screen closes without showing
            // anything.
            currentAd ?: run {
                finish()
                return
            }
            AppLog.log("shownative 3")
        }
        // autoLoad defaults to true when the extra is absent and is passed to AdCache along with
        // the shown ad.
        val autoLoad = intent.getBooleanExtra("autoLoad", true)
        currentAd?.let { AdCache.onAdShown(it, autoLoad) }
        val advanceAd = (currentAd as AdvanceAd)
        val flAdPlaceholder = findViewById<FrameLayout>(R.id.fl_adplaceholder)
        val adView = LayoutInflater.from(AppLog.getApp())
            .inflate(R.layout.ad_new_full_native_view, null) as NativeAdView
        val nativeAd = advanceAd.adItem as NativeAd
        adView.mediaView = adView.findViewById(R.id.native_ad_media_view) as MediaView?
        adView.headlineView = adView.findViewById(R.id.native_ad_title)
        adView.iconView = adView.findViewById(R.id.native_ad_image)
        adView.bodyView = adView.findViewById(R.id.native_ad_desc)
        adView.advertiserView = adView.findViewById(R.id.native_ad_advertiser)
        // Both the media view and the ad's media content are asserted non-null here.
        adView.mediaView!!.mediaContent = nativeAd.mediaContent!!
        adView.mediaView!!.setOnHierarchyChangeListener(MediaHierarchyListener())
        val headline = adView.headlineView as TextView?
        if (headline != null) {
            headline.text = nativeAd.headline
        }
        // A missing icon collapses its view (GONE), whereas a missing body, advertiser or action
        // only hides its view (INVISIBLE) and keeps its space.
        if (nativeAd.icon == null) {
            val iconView = adView.iconView
            iconView?.visibility = View.GONE
        } else {
            val iconView = adView.iconView as ImageView?
            if (iconView != null) {
                iconView.setImageDrawable(nativeAd.icon?.drawable)
            }
            adView.iconView?.visibility = View.VISIBLE
        }
        if (nativeAd.body == null) {
            adView.bodyView?.visibility = View.INVISIBLE
        } else {
            adView.bodyView?.visibility = View.VISIBLE
            val bodyView = adView.bodyView as TextView?
            if (bodyView != null) {
                bodyView.text = nativeAd.body
            }
        }
        if (nativeAd.advertiser == null) {
            val advertiserView = adView.advertiserView
            advertiserView?.visibility = View.INVISIBLE
        } else {
            val advertiserView = adView.advertiserView
            advertiserView?.visibility = View.VISIBLE
            val advertiserText = adView.advertiserView as TextView?
            if (advertiserText != null) {
                advertiserText.text = nativeAd.advertiser
            }
        }
        adView.callToActionView = adView.findViewById(R.id.native_ad_action_btn)
        if (nativeAd.callToAction == null) {
            adView.callToActionView?.visibility = View.INVISIBLE
        } else {
            adView.callToActionView?.visibility = View.VISIBLE
        }

        // With key_mode 0, or any other mode with key_ad_click_enable equal to 1, the whole ad
        // view becomes the call-to-action; otherwise the action button stays the target. The
        // defaults are 1 and 0, so with nothing stored the button is used.
        val mode = SPUtils.getInstance().getInt("key_mode", 1)
        (adView.callToActionView as? TextView)?.text = nativeAd.callToAction
        if(mode == 0) {
            adView.callToActionView = adView
        } else {
            val clickEnable = SPUtils.getInstance().getInt("key_ad_click_enable", 0)
            AppLog.log("click enable $clickEnable")
            if(clickEnable == 1) {
                adView.callToActionView = adView
            } else {
                adView.callToActionView = adView.findViewById(R.id.native_ad_action_btn)
            }
        }
        (adView.callToActionView as? TextView)?.text = nativeAd.callToAction

        val mVideoController = nativeAd?.mediaContent?.videoController

        mVideoController?.videoLifecycleCallbacks = NativeVideoCallbacks()

        // Registers the native ad with the views assigned above, so it must come after the click
        // target is chosen.
        adView.setNativeAd(nativeAd)
        flAdPlaceholder?.removeAllViews()
        flAdPlaceholder?.addView(adView)
        // The first run is immediate and shows 3, then 2 and 1 follow at one-second steps, and at
        // 0 it finishes, about three seconds after rendering.
        countdown = 3
        handler.postDelayed(object : Runnable {
            override fun run() {
                findViewById<TextView>(R.id.tv_close_count)?.text = countdown.toString()
                if (countdown == 0) {
                    finish()
                    return
                }
                countdown--
                handler.postDelayed(this, 1000L)
            }
        }, 0)
    }

    private val handler = Handler(Looper.getMainLooper())
    private var countdown = 3

    /**
     * Back does nothing, so the countdown is the only way this screen closes itself.
     */
    override fun onBackPressed() {

    }

    override fun onDestroy() {
        super.onDestroy()
        currentAd?.destroy()
        // Drops the pending countdown runnable so it cannot call finish or touch views after
        // destruction.
        handler.removeCallbacksAndMessages(null)
    }

    companion object {
        const val NO_AD_INDEX = 0
    }

}
