// Stand-in for Vungle's com.vungle.ads.InterstitialAd (the ad service is not rebuilt here); written
// from this project's callers, members only as called. Playing a loaded ad reports it started, seen,
// then ended (closed), on the main thread.
package com.vungle.ads;

import android.content.Context;

public class InterstitialAd extends BaseAd {
    public InterstitialAd(Context context, String placementId) {
        super(context, placementId);
    }

    public void play() {
        boolean ready = loaded;
        loaded = false;
        handler.post(() -> {
            InterstitialAdListener listener = adListener;
            if (listener == null) return;
            if (!ready) {
                listener.onAdFailedToPlay(this, new VungleError("no ad loaded"));
                return;
            }
            listener.onAdStart(this);
            listener.onAdImpression(this);
            // End comes straight after the impression, whereas Vungle reports it only when the ad
            // is closed.
            listener.onAdEnd(this);
        });
    }
}
