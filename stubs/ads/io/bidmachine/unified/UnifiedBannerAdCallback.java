// Stand-in for BidMachine's banner callback io.bidmachine.unified.UnifiedBannerAdCallback (not served here); written from its callers in this project, members only as called.
package io.bidmachine.unified;

import android.view.View;
import io.bidmachine.utils.BMError;

public interface UnifiedBannerAdCallback {
    void onAdLoaded(View view);

    void onAdLoadFailed(BMError error);

    void onAdShown();

    void onAdShowFailed(BMError error);

    void onAdClicked();

    void onAdExpired();
}
