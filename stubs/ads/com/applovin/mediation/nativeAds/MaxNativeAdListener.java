// Stand-in for AppLovin MAX's com.applovin.mediation.nativeAds.MaxNativeAdListener (the ad service is
// not rebuilt here); written from this project's callers, members only as called.
package com.applovin.mediation.nativeAds;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxError;

public interface MaxNativeAdListener {
    void onNativeAdLoaded(MaxNativeAdView nativeAdView, MaxAd ad);

    void onNativeAdLoadFailed(String adUnitId, MaxError error);
}
