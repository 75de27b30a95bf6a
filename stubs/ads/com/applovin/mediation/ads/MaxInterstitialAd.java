// Stand-in for AppLovin MAX's interstitial com.applovin.mediation.ads.MaxInterstitialAd (the ad service
// is not rebuilt here); written from this project's callers, members only as called. Loading reports
// loaded (failed while the SDK is not initialised); showing a loaded ad reports it shown, then hidden
// (closed); all on the main thread.
package com.applovin.mediation.ads;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdListener;
import com.applovin.mediation.MaxError;
import com.applovin.sdk.AppLovinSdk;

public class MaxInterstitialAd {
    private final String adUnitId;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private MaxAdListener listener;
    private MaxAd loaded;
    private boolean destroyed;

    public MaxInterstitialAd(String adUnitId, Activity activity) {
        this.adUnitId = adUnitId;
    }

    public void setListener(MaxAdListener listener) {
        this.listener = listener;
    }

    public void loadAd() {
        handler.post(() -> {
            if (destroyed || listener == null) return;
            if (AppLovinSdk.isSdkInitialized()) {
                loaded = new MaxAd(adUnitId);
                listener.onAdLoaded(loaded);
            } else {
                listener.onAdLoadFailed(adUnitId, new MaxError("AppLovin SDK not initialised"));
            }
        });
    }

    public boolean isReady() {
        return !destroyed && loaded != null;
    }

    /**
     * Nothing is shown here: displayed and hidden are reported back to back, unlike AppLovin MAX,
     * which shows a full-screen ad and reports hidden only when the user closes it.
     */
    public void showAd() {
        MaxAd ad = loaded;
        loaded = null;
        handler.post(() -> {
            if (destroyed || listener == null) return;
            if (ad == null) {
                listener.onAdDisplayFailed(new MaxAd(adUnitId), new MaxError("no ad loaded"));
                return;
            }
            listener.onAdDisplayed(ad);
            listener.onAdHidden(ad);
        });
    }

    public void destroy() {
        destroyed = true;
        loaded = null;
        listener = null;
    }
}
