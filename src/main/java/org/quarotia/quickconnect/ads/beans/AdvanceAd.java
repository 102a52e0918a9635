/*
 * Loads a native ad through an AdLoader and stores it for later display. Video starts unmuted and
 * the AdChoices badge sits at the top right. On success, onNativeAdLoaded sets the loaded flag,
 * stores the ad and logs an analytics event tagged with the VPN state. On failure, it marks the
 * load as failed and notifies listeners. Both paths clear AdCache.adShowFlag. showAd does not
 * render the ad itself; it starts NativeToIntActivity with the placement id.
 */
package org.quarotia.quickconnect.ads.beans;

import android.app.Activity;
import android.content.Intent;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.VideoOptions;
import com.google.android.gms.ads.formats.NativeAdOptions;
import com.google.android.gms.ads.nativead.NativeAd;

import vpncore.V2RayHolder;

import logging.AppLog;

import org.quarotia.quickconnect.QuickConnect;
import org.quarotia.quickconnect.ads.ui.NativeToIntActivity;
import org.quarotia.quickconnect.beans.v2ray.CountryIPAddressBean;
import org.quarotia.quickconnect.util.AnalyticsHelper;

import manager.AdCache;
import vpn.VpnStateHolder;

public final class AdvanceAd extends AdObject<NativeAd> {

    private boolean isLoaded = false;
    private AdLoader adLoader;

    @Override
    public boolean adIsAvailable() {
        // Both conditions must hold: a native ad has arrived and it is younger than the expiry.
        // For example, with an expiry of 3600000 ms and a cache time 4000000 ms ago, this returns
        // false even though isLoaded is true.
        return (((System.currentTimeMillis() - getCacheTime()) < getEXPIRED_TIME()) && this.isLoaded);

    }

    @Override
    public void destroy() {
        // The ad is destroyed only when one was stored; with no ad, the call does nothing.
        NativeAd adItem = getAdItem();
        if (adItem != null) {
            AppLog.log("!advance destroy");
            adItem.destroy();
        }
    }

    @Override
    public boolean isLoading() {
        // This is false before the first loadAd and after a loadAd with a null placement id,
        // because adLoader is null in both cases.
        return adLoader != null && adLoader.isLoading();
    }

    @Override
    public void loadAd() {
        AppLog.log("loadAd " + getAdPlace() + " " + getAdPlacementId());
        VideoOptions videoOptions =
                new VideoOptions.Builder()
                        .setStartMuted(false)
                        .build();
        NativeAdOptions.Builder builder = new NativeAdOptions.Builder();
        builder.setVideoOptions(videoOptions);
        builder.setAdChoicesPlacement(
                NativeAdOptions.ADCHOICES_TOP_RIGHT
        );
        // Clearing the old loader means a null placement id leaves no stale loader: isLoading
        // reports false and the load call below is skipped.
        adLoader = null;
        String placementId = getAdPlacementId();
        if (placementId != null) {
            adLoader = new AdLoader.Builder(QuickConnect.context, placementId)
                    .forNativeAd(
                            nativeAd -> {
                                // The static helper receives this instance explicitly, so the
                                // lambda only forwards the loaded ad and the id it was requested
                                // with.
                                AdvanceAd.onNativeAdLoaded(this, placementId, nativeAd);
                            }
                    )
                    .withNativeAdOptions(
                            builder.build()
                    )
                    .withAdListener(new AdListener() {
                        @Override
                        public void onAdFailedToLoad(LoadAdError loadAdError) {
                            super.onAdFailedToLoad(loadAdError);
                            AppLog.log("id:" + getAdPlacementId() + " errorCode:" + loadAdError.getCode());
                            // The failure flag is set before listeners are notified, so handlers
                            // of onAdLoadFail already see the failed state.
                            setLoadFailed(true);
                            onAdLoadFail(loadAdError);
                            AdCache.adShowFlag = false;
                        }

                        @Override
                        public void onAdClicked() {
                            onAdClick();
                        }

                        @Override
                        public void onAdClosed() {
                            onAdClose();
                        }
                    }).build();
        }
        if (adLoader != null) {
            adLoader.loadAd(new AdRequest.Builder().build());
        }
    }

    /**
     * The loaded flag and the ad item are set before onAdLoadSuccess, so listeners see an
     * available ad when they are notified.
     */
    private static void onNativeAdLoaded(AdvanceAd advanceAd, String id, NativeAd nativeAd) {
        advanceAd.isLoaded = true;
        advanceAd.setAdItem(nativeAd);
        advanceAd.onAdLoadSuccess();
        AdCache.adShowFlag = false;
        String name = "before_connect";
        String server = "local";
        if (VpnStateHolder.getInstance().getStatus() == 1) {
            CountryIPAddressBean currentServer = V2RayHolder.currentServer;
            server = currentServer != null ? currentServer.getIp() : null;
            if (server == null) {
                server = "0.0.0.0";
            }
            name = "after_connect";
        }

        // With status not 1 and id X, this logs get_ad_success,before_connect,local,AdvanceAd,X.
        AnalyticsHelper.getInstance(QuickConnect.context).logEvent(String.format(
                "get_ad_success,%s,%s,%s,%s", name, server, "AdvanceAd", id));

    }

    @Override
    public void showAd(Activity activity, boolean autoLoad) {
        // The activity receives only the placement id and the autoLoad flag, not the ad object. A
        // null placement id does nothing, and failures to start the activity are logged and
        // swallowed.
        AppLog.log("adIsAvailable() " + adIsAvailable()+" "+getAdPlacementId());
        String placementId = getAdPlacementId();
        if (placementId != null) {
            try {
                Intent intent = new Intent(activity, NativeToIntActivity.class);
                intent.putExtra("adId", placementId);
                intent.putExtra("autoLoad", autoLoad);
                activity.startActivity(intent);
            } catch(Exception ex) {
                AppLog.log("shownative " + ex);
            }
        }
    }
}
