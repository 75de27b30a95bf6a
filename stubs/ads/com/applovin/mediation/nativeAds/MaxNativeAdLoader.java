// Stand-in for AppLovin MAX's com.applovin.mediation.nativeAds.MaxNativeAdLoader (the ad service is not
// rebuilt here); written from this project's callers, members only as called. Loading reports a loaded
// native ad in a plain view (failed while the SDK is not initialised), on the main thread.
package com.applovin.mediation.nativeAds;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxError;
import com.applovin.sdk.AppLovinSdk;

public class MaxNativeAdLoader {
    private final String adUnitId;
    private final Context context;
    private MaxNativeAdListener listener;
    private boolean destroyed;

    public MaxNativeAdLoader(String adUnitId, Context context) {
        this.adUnitId = adUnitId;
        this.context = context;
    }

    public void setNativeAdListener(MaxNativeAdListener listener) {
        this.listener = listener;
    }

    /**
     * No ad is fetched here: loading only posts a report with a new empty view, unlike AppLovin
     * MAX, which requests a native ad from its networks.
     */
    public void loadAd() {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (destroyed || listener == null) return;
            if (AppLovinSdk.isSdkInitialized()) listener.onNativeAdLoaded(new MaxNativeAdView(context), new MaxAd(adUnitId));
            else listener.onNativeAdLoadFailed(adUnitId, new MaxError("AppLovin SDK not initialised"));
        });
    }

    /** Releases one ad this loader loaded; the stand-in holds nothing for it. */
    public void destroy(MaxAd ad) {
    }

    public void destroy() {
        destroyed = true;
        listener = null;
    }
}
