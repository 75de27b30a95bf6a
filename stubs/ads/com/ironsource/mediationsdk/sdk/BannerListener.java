// Stand-in for IronSource's banner listener com.ironsource.mediationsdk.sdk.BannerListener (the ad
// service is not rebuilt here); written from this project's callers, members only as called.
package com.ironsource.mediationsdk.sdk;

import com.ironsource.mediationsdk.logger.IronSourceError;

public interface BannerListener {
    void onBannerAdLoaded();

    void onBannerAdLoadFailed(IronSourceError error);
}
