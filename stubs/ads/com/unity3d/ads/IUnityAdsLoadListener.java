// Stand-in for Unity Ads' com.unity3d.ads.IUnityAdsLoadListener (the ad service is not rebuilt here);
// written from this project's callers, members only as called.
package com.unity3d.ads;

public interface IUnityAdsLoadListener {
    void onUnityAdsAdLoaded(String placementId);

    void onUnityAdsFailedToLoad(String placementId, UnityAds.UnityAdsLoadError error, String message);
}
