// Stand-in for IronSource's banner com.ironsource.mediationsdk.IronSourceBannerLayout (the ad service
// is not rebuilt here); written from this project's callers, members only as called: a plain view.
package com.ironsource.mediationsdk;

import android.app.Activity;
import android.widget.FrameLayout;

import com.ironsource.mediationsdk.sdk.BannerListener;

public class IronSourceBannerLayout extends FrameLayout {
    private BannerListener bannerListener;

    /**
     * The size is ignored here, whereas IronSource lays the banner out by it.
     */
    public IronSourceBannerLayout(Activity activity, ISBannerSize size) {
        super(activity);
    }

    public void setBannerListener(BannerListener listener) {
        bannerListener = listener;
    }

    BannerListener getBannerListener() {
        return bannerListener;
    }
}
