// Stand-in for IronSource's com.ironsource.mediationsdk.ISBannerSize (the ad service is not rebuilt
// here); written from this project's callers, members only as called.
package com.ironsource.mediationsdk;

/**
 * Unlike IronSource's ISBannerSize, this one holds no width, height or description.
 */
public class ISBannerSize {
    /** The banner fits the screen's width. */
    public static final ISBannerSize SMART = new ISBannerSize();
}
