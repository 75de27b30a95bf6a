// Stand-in for Vungle's ad base class com.vungle.ads.BaseAd (the ad service is not rebuilt here);
// written from this project's callers, members only as called. Loading reports loaded (failed before
// init), on the main thread. The posted-task bridge b has no ad work behind it here, so it does nothing.
package com.vungle.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public abstract class BaseAd {
    protected final Handler handler = new Handler(Looper.getMainLooper());
    protected final Context context;
    protected final String placementId;
    protected InterstitialAdListener adListener;
    protected boolean loaded;

    protected BaseAd(Context context, String placementId) {
        this.context = context;
        this.placementId = placementId;
    }

    public void setAdListener(InterstitialAdListener adListener) {
        this.adListener = adListener;
    }

    /**
     * The markup is ignored here; Vungle uses it to load a bidding ad.
     */
    public void load(String adMarkup) {
        handler.post(() -> {
            InterstitialAdListener listener = adListener;
            if (listener == null) return;
            if (VungleAds.isInitialized()) {
                loaded = true;
                listener.onAdLoaded(this);
            } else {
                listener.onAdFailedToLoad(this, new VungleError("Vungle not initialised"));
            }
        });
    }

    public boolean canPlayAd() {
        return loaded;
    }

    public static void b(BaseAd ad) {
    }
}
