// Stand-in for AppLovin MAX's banner com.applovin.mediation.ads.MaxAdView (the ad service is not
// rebuilt here); written from this project's callers, members only as called. The banner is a plain
// view; loading reports loaded (failed while the SDK is not initialised), on the main thread.
package com.applovin.mediation.ads;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.widget.FrameLayout;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdViewAdListener;
import com.applovin.mediation.MaxError;
import com.applovin.sdk.AppLovinSdk;

public class MaxAdView extends FrameLayout {
    private final String adUnitId;
    private MaxAdViewAdListener listener;
    private boolean destroyed;

    public MaxAdView(String adUnitId, Activity activity) {
        super(activity);
        this.adUnitId = adUnitId;
    }

    public void setListener(MaxAdViewAdListener listener) {
        this.listener = listener;
    }

    /**
     * No ad is fetched here: loading only posts a loaded or failed report, unlike AppLovin MAX,
     * which fetches a banner into this view.
     */
    public void loadAd() {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (destroyed || listener == null) return;
            if (AppLovinSdk.isSdkInitialized()) listener.onAdLoaded(new MaxAd(adUnitId));
            else listener.onAdLoadFailed(adUnitId, new MaxError("AppLovin SDK not initialised"));
        });
    }

    public void destroy() {
        destroyed = true;
        listener = null;
    }
}
