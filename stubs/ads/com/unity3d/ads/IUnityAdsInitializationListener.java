// Stand-in for Unity Ads' com.unity3d.ads.IUnityAdsInitializationListener (the ad service is not
// rebuilt here); written from this project's callers, members only as called.
package com.unity3d.ads;

public interface IUnityAdsInitializationListener {
    void onInitializationComplete();
}
