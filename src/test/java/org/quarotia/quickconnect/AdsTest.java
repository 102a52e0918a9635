/*
 * Exercises the ad flow from the application start on: the two loads onCreate puts into AdCache,
 * when the main screen opens the native-ad screen, that screen's headline, countdown and click
 * area, and the load, log and expiry rules of both ad types. Ad loads finish on the main looper,
 * so helpers and tests idle it before asserting.
 */
package org.quarotia.quickconnect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.os.Looper;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.blankj.utilcode.util.SPUtils;
import com.google.android.gms.ads.nativead.NativeAdView;

import java.time.Duration;

import manager.AdCache;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.quarotia.quickconnect.ads.beans.AdObject;
import org.quarotia.quickconnect.ads.beans.AdvanceAd;
import org.quarotia.quickconnect.ads.beans.OpenAd;
import org.quarotia.quickconnect.ads.ui.NativeToIntActivity;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowNetworkCapabilities;

import vpn.VpnStateHolder;

@RunWith(RobolectricTestRunner.class)
public class AdsTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void deliverStartLoads() {
        // Only the loads that this app's start asked for
        AdCache.cacheAdsList.clear();
        // Clearing first means the cache holds just what this idle delivers; the first test counts
        // it as 2.
        shadowOf(Looper.getMainLooper()).idle();
        // A test sets status 1 on the shared holder, so each test starts from not connected.
        VpnStateHolder.getInstance().setStatus(0);
    }

    /**
     * setup runs the screen through create, start and resume; the idle then lets the work it
     * posted run.
     */
    private NativeToIntActivity openNativeAd(Intent intent) {
        NativeToIntActivity activity = Robolectric.buildActivity(NativeToIntActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    private NativeAdView shownAdView(NativeToIntActivity activity) {
        // The shown ad view is expected as the placeholder's first child; the cast fails
        // otherwise.
        return (NativeAdView) ((FrameLayout) activity.findViewById(R.id.fl_adplaceholder)).getChildAt(0);
    }

    /**
     * Loads the ad with AdCache as its callback and idles so the load has ended.
     */
    private <T extends AdObject<?>> T loadAd(T ad, String adUnitId) {
        ad.setAdPlacementId(adUnitId);
        ad.setAdCallback(AdCache.INSTANCE);
        ad.loadAd();
        shadowOf(Looper.getMainLooper()).idle();
        return ad;
    }

    private Intent nativeAdIntent() {
        return new Intent(app, NativeToIntActivity.class).putExtra("adId", "quickconnect-native").putExtra("autoLoad", false);
    }

    @Test
    public void startLoadsAdsAndResumeShowsOneOnlyOfflineOrConnected() {
        assertEquals(2, AdCache.cacheAdsList.size());
        // Offline case: no internet capability is set yet, and the screen is expected to start the
        // native-ad screen with the native adId.
        Robolectric.buildActivity(V2rayMainActivity.class).setup();
        Intent shown = shadowOf(app).getNextStartedActivity();
        assertEquals(NativeToIntActivity.class.getName(), shown.getComponent().getClassName());
        assertEquals("quickconnect-native", shown.getStringExtra("adId"));

        ConnectivityManager connectivity = app.getSystemService(ConnectivityManager.class);
        NetworkCapabilities internet = ShadowNetworkCapabilities.newInstance();
        shadowOf(internet).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
        // The active network now reports internet, so ViewUtils.isOnline would return true.
        shadowOf(connectivity).setNetworkCapabilities(connectivity.getActiveNetwork(), internet);
        ActivityController<V2rayMainActivity> online = Robolectric.buildActivity(V2rayMainActivity.class).setup();
        assertNull(shadowOf(app).getNextStartedActivity());
        VpnStateHolder.getInstance().setStatus(1);
        // Pausing and resuming reruns the check with status 1, connected, and the ad screen opens
        // again.
        online.pause().resume();
        assertEquals(NativeToIntActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void nativeAdScreenShowsHeadlineAndCountsDown() {
        NativeToIntActivity activity = openNativeAd(nativeAdIntent());
        NativeAdView adView = shownAdView(activity);
        assertEquals("quickconnect-native", ((TextView) adView.getHeadlineView()).getText().toString());
        assertEquals("3", ((TextView) activity.findViewById(R.id.tv_close_count)).getText().toString());
        // Showing took one of the two start loads out of the cache.
        assertEquals(1, AdCache.cacheAdsList.size());
        // 3.5 s of idling takes the countdown from 3 to 0, after which the screen is finishing.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3500));
        assertEquals("0", ((TextView) activity.findViewById(R.id.tv_close_count)).getText().toString());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void nativeAdScreenFinishesWithoutAdIdOrAvailableAd() {
        // Without an adId the screen finishes at once; with one but an empty cache it finishes
        // too.
        assertTrue(openNativeAd(new Intent(app, NativeToIntActivity.class)).isFinishing());
        AdCache.cacheAdsList.clear();
        assertTrue(openNativeAd(nativeAdIntent()).isFinishing());
    }

    @Test
    public void clickAreaFollowsModeAndClicksCountFromMissing() {
        // Mode 1 with click-enable 0 leaves only the action button as call to action; with no
        // stored key_ad_click, clicks count from 0, giving 1 then 2.
        SPUtils.getInstance().put("key_mode", 1);
        SPUtils.getInstance().put("key_ad_click_enable", 0);
        SPUtils.getInstance().remove("key_ad_click");
        NativeAdView adView = shownAdView(openNativeAd(nativeAdIntent()));
        assertSame(adView.findViewById(R.id.native_ad_action_btn), adView.getCallToActionView());
        adView.getCallToActionView().performClick();
        assertEquals(1, SPUtils.getInstance().getInt("key_ad_click"));
        adView.getCallToActionView().performClick();
        assertEquals(2, SPUtils.getInstance().getInt("key_ad_click"));

        // A fresh load keeps an ad available for the next screen.
        loadAd(new AdvanceAd(), "quickconnect-native");
        // Click-enable 1 makes the whole ad view the call to action; mode 0 does the same even
        // with click-enable 0.
        SPUtils.getInstance().put("key_ad_click_enable", 1);
        adView = shownAdView(openNativeAd(nativeAdIntent()));
        assertSame(adView, adView.getCallToActionView());

        SPUtils.getInstance().put("key_mode", 0);
        SPUtils.getInstance().put("key_ad_click_enable", 0);
        loadAd(new AdvanceAd(), "quickconnect-native");
        adView = shownAdView(openNativeAd(nativeAdIntent()));
        assertSame(adView, adView.getCallToActionView());
    }

    @Test
    public void advanceAdLoadsLogsAndExpires() {
        AdvanceAd ad = new AdvanceAd();
        assertFalse(ad.adIsAvailable());
        ad.setAdPlacementId("unit-a");
        ad.setAdCallback(AdCache.INSTANCE);
        ad.loadAd();
        assertTrue(ad.isLoading());
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(ad.isLoading());
        assertTrue(ad.adIsAvailable());
        assertTrue(AdCache.cacheAdsList.contains(ad));
        // A success is logged through AnalyticsHelper, the detail string ending in the ad's class
        // name and unit id.
        assertTrue(ShadowLog.getLogs().stream().anyMatch(l -> l.msg.equals("event get_ad_success,before_connect,local,AdvanceAd,unit-a")));
        // Backdating cacheTime by EXPIRED_TIME gives an age of at least that limit, and the ad
        // stops being available.
        ad.setCacheTime(System.currentTimeMillis() - AdObject.getEXPIRED_TIME());
        assertFalse(ad.adIsAvailable());

        // An empty unit id fails the load; AdCache adds ads only on success, so the cache stays
        // without it.
        AdvanceAd blank = loadAd(new AdvanceAd(), "");
        assertTrue(blank.isLoadFailed());
        assertFalse(AdCache.cacheAdsList.contains(blank));
    }

    @Test
    public void openAdShowsIsRecordedAndExpires() {
        OpenAd ad = new OpenAd();
        // With loading already set, the load is still expected to complete and make the ad
        // available.
        ad.setLoading(true);
        loadAd(ad, "unit-o");
        assertTrue(ad.adIsAvailable());
        assertTrue(AdCache.cacheAdsList.contains(ad));

        // Showing with false is expected to take the ad out of the cache and start no new load, so
        // loading stays false.
        ad.showAd(Robolectric.buildActivity(V2rayMainActivity.class).setup().get(), false);
        assertFalse(AdCache.cacheAdsList.contains(ad));
        assertFalse(ad.getLoading());
        ad.setCacheTime(System.currentTimeMillis() - AdObject.getEXPIRED_TIME());
        assertFalse(ad.adIsAvailable());
    }
}
