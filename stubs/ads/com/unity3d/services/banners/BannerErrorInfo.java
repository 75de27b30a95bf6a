// Stand-in for Unity Ads' com.unity3d.services.banners.BannerErrorInfo (the ad service is not rebuilt
// here); written from this project's callers.
package com.unity3d.services.banners;

/**
 * Carries no error code, unlike Unity Ads' BannerErrorInfo.
 */
public class BannerErrorInfo {
    public final String errorMessage;

    public BannerErrorInfo(String errorMessage) {
        this.errorMessage = errorMessage;
    }
}
