/*
 * Loads a portrait app-open ad for the placement id, then stores it with its load time. Before
 * signalling success, it attaches a full-screen callback that reports dismiss, click and
 * show-failure events. Availability depends only on the cache time, so showAd checks separately
 * that an ad item exists. Load and show failures both go through setLoadFailed and onAdLoadFail.
 * Both load outcomes clear AdCache.adShowFlag.
 */
package org.quarotia.quickconnect.ads.beans;

import android.app.Activity;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.appopen.AppOpenAd;

import logging.AppLog;

import org.quarotia.quickconnect.QuickConnect;

import manager.AdCache;

public final class OpenAd extends AdObject<AppOpenAd> {


    /**
     * isLoading reports this flag. The callbacks here only clear it; setting it to true is left to
     * setLoading callers.
     */
    private boolean loading = false;

    public final boolean getLoading() {
        return this.loading;
    }

    public final void setLoading(boolean loading) {
        this.loading = loading;
    }

    @Override
    public boolean adIsAvailable() {
        // No ad item is checked here. An ad counts as available only while it is younger than the
        // expiry, measured from the cache time that onAdLoaded sets.
        return ((System.currentTimeMillis() - getCacheTime()) < getEXPIRED_TIME());
    }

    @Override
    public boolean isLoading() {
        return this.loading;
    }

    @Override
    public void destroy() {

    }

    @Override
    public void loadAd() {
        AdRequest adRequest = new AdRequest.Builder().build();
        String placementId = getAdPlacementId();
        // With a null placement id, no request is made and no callback runs, so the loading and
        // failure flags keep their values.
        if (placementId != null) {
            AppOpenAd.load(
                    QuickConnect.context,
                    placementId,
                    adRequest,
                    AppOpenAd.APP_OPEN_AD_ORIENTATION_PORTRAIT,
                    new AppOpenAd.AppOpenAdLoadCallback() {
                        @Override
                        public void onAdFailedToLoad(LoadAdError error) {
                            AppLog.log("onAdFailedToLoad " + error.getMessage());
                            setLoading(false);
                            setLoadFailed(true);
                            onAdLoadFail(error);
                            AdCache.adShowFlag = false;
                        }

                        @Override
                        public void onAdLoaded(AppOpenAd ad) {
                            setLoading(false);
                            // The cache time is stamped at load, so expiry counts from when the ad
                            // arrived, not from when it was requested.
                            setCacheTime(System.currentTimeMillis());
                            setAdItem(ad);
                            AppLog.log("onAdLoaded " + ad);
                            // The callback is attached before onAdLoadSuccess, so the ad already
                            // reports dismiss, failure and click events by the time listeners
                            // learn it loaded.
                            ad.setFullScreenContentCallback(new FullScreenContentCallback() {
                                @Override
                                public void onAdDismissedFullScreenContent() {
                                    onAdClose();
                                    setLoading(false);
                                }

                                public void onAdShowedFullScreenContent() {
                                }

                                // A show failure is reported through the load-failure path with a
                                // null error, so onAdLoadFail handlers must accept null.
                                public void onAdFailedToShowFullScreenContent(AdError adError) {
                                    setLoading(false);
                                    setLoadFailed(true);
                                    onAdLoadFail(null);
                                }

                                @Override
                                public void onAdClicked() {
                                    super.onAdClicked();
                                    onAdClick();
                                }
                            });
                            onAdLoadSuccess();
                            AdCache.adShowFlag = false;
                        }
                    });

        }
    }

    @Override
    public void showAd(Activity activity, boolean autoLoad) {
        try {
            // The show is recorded before the null check, so it is recorded even when no ad item
            // exists. Any exception is logged.
            AdCache.onAdShown(this, autoLoad);
            AppLog.log("show OpenAd ad ");
            AppOpenAd adItem = getAdItem();
            if (adItem != null) {
                adItem.show(activity);
            }
        } catch(Exception ex) {
            AppLog.log("show OpenAd " + ex);
        }
    }
}
