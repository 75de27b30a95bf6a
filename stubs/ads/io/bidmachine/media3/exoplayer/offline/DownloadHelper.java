// Stand-in for BidMachine's media3 copy's internal class io.bidmachine.media3.exoplayer.offline.DownloadHelper (the ad SDK is not served here); written from this
// project's callers, members only as called. The app only hands this SDK's own objects back to it
// (a posted task or a click on the SDK's view); the stand-in has no ad work behind them, so they do nothing.
package io.bidmachine.media3.exoplayer.offline;

public class DownloadHelper {
    public static void d(DownloadHelper p0) {
    }
}
