// Stand-in for AppLovin MAX's com.applovin.mediation.nativeAds.MaxNativeAd (the ad service is not
// rebuilt here); written from this project's callers: no member is called.
package com.applovin.mediation.nativeAds;

public class MaxNativeAd {
}
