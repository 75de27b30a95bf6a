// Stand-in for AppLovin MAX's native ad view com.applovin.mediation.nativeAds.MaxNativeAdView (the ad
// service is not rebuilt here); written from this project's callers, members only as called. The view
// is a plain view; the click bridge b has no ad behind it in the stand-in, so it does nothing.
package com.applovin.mediation.nativeAds;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

public class MaxNativeAdView extends FrameLayout {
    public MaxNativeAdView(Context context) {
        super(context);
    }

    public static void b(MaxNativeAd ad, View view) {
    }
}
