// Stand-in for the AdMob SDK (not served by any registry here): only the members this app calls.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import com.google.android.gms.ads.formats.NativeAdOptions;
import com.google.android.gms.ads.nativead.NativeAd;

public class AdLoader {
    private final Builder b;
    private volatile boolean loading;

    private AdLoader(Builder b) {
        this.b = b;
    }

    /**
     * Unlike the AdMob SDK, which requests an ad over the network, this stub only posts a result
     * to the main looper: error code 3 for a blank unit id, otherwise a NativeAd headed with the
     * unit id.
     */
    public void loadAd(AdRequest request) {
        loading = true;
        new Handler(Looper.getMainLooper()).post(() -> {
            loading = false;
            if (b.adUnitId == null || b.adUnitId.isBlank()) {
                if (b.adListener != null) {
                    b.adListener.onAdFailedToLoad(new LoadAdError(3, "No ad unit id"));
                }
                return;
            }
            if (b.nativeListener != null) {
                b.nativeListener.onNativeAdLoaded(new NativeAd(b.adUnitId, b.adListener));
            }
            if (b.adListener != null) {
                b.adListener.onAdLoaded();
            }
        });
    }

    public boolean isLoading() {
        return loading;
    }

    public static class Builder {
        private final String adUnitId;
        private NativeAd.OnNativeAdLoadedListener nativeListener;
        private AdListener adListener;

        public Builder(Context context, String adUnitId) {
            this.adUnitId = adUnitId;
        }

        public Builder forNativeAd(NativeAd.OnNativeAdLoadedListener listener) {
            nativeListener = listener;
            return this;
        }

        public Builder withNativeAdOptions(NativeAdOptions options) {
            return this;
        }

        public Builder withAdListener(AdListener listener) {
            adListener = listener;
            return this;
        }

        public AdLoader build() {
            return new AdLoader(this);
        }
    }
}
