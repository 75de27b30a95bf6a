/*
 * Turns ad view lifecycle events into calls on a banner ad callback. Show, load, expiry, click and
 * failure events are forwarded, while expand, close and video playback events are ignored. Error
 * objects pass through IabUtils.mapError before they reach the callback.
 */
package unnamed;

import androidx.annotation.NonNull;

import com.explorestack.iab.mraid.MraidView;

import io.bidmachine.unified.UnifiedBannerAdCallback;
import io.bidmachine.utils.IabUtils;

public final class BannerMraidListener implements MraidViewListener {
    @NonNull
    private final UnifiedBannerAdCallback callback;

    public BannerMraidListener(@NonNull UnifiedBannerAdCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onShown(@NonNull MraidView mraidView) {
        callback.onAdShown();
    }

    @Override
    public void onExpand(@NonNull MraidView mraidView) {
    }

    @Override
    public void onClose(@NonNull MraidView mraidView) {
    }

    @Override
    public void onExpired(@NonNull MraidView mraidView, @NonNull MraidError error) {
        callback.onAdExpired();
    }

    @Override
    public void onOpenBrowser(@NonNull MraidView mraidView, @NonNull String uriString, @NonNull ClickCallback mraidCommandExecutor) {
        // The click is reported before the browser is opened, so it is counted even if opening
        // fails. The callback given to BrowserLauncher carries this listener and the command
        // executor.
        callback.onAdClicked();
        BrowserLauncher.open(mraidView.getContext(), uriString, new BannerBrowserCallback(this, mraidCommandExecutor));
    }

    @Override
    public void onLoaded(@NonNull MraidView mraidView) {
        // The view itself is handed to the callback as the loaded banner.
        callback.onAdLoaded(mraidView);
    }

    @Override
    public void onLoadFailed(@NonNull MraidView mraidView, @NonNull MraidError error) {
        callback.onAdLoadFailed(IabUtils.mapError(error));
    }

    @Override
    public void onShowFailed(@NonNull MraidView mraidView, @NonNull MraidError error) {
        callback.onAdShowFailed(IabUtils.mapError(error));
    }

    @Override
    public void onPlayVideo(@NonNull MraidView mraidView, @NonNull String s) {
    }

}
