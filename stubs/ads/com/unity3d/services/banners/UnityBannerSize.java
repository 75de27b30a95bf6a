// Stand-in for Unity Ads' com.unity3d.services.banners.UnityBannerSize (the ad service is not rebuilt
// here); written from this project's callers, members only as called. The dynamic size is the
// leaderboard (728 x 90 dp) where the screen is at least that wide, else the standard 320 x 50 dp.
package com.unity3d.services.banners;

import android.content.Context;

/**
 * Unity Ads' class has width and height getters; here the sizes cannot be read.
 */
public class UnityBannerSize {
    private final int width;
    private final int height;

    public UnityBannerSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public static UnityBannerSize getDynamicSize(Context context) {
        int widthDp = context.getResources().getConfiguration().screenWidthDp;
        return widthDp >= 728 ? new UnityBannerSize(728, 90) : new UnityBannerSize(320, 50);
    }
}
