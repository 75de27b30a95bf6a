// Stand-in for InMobi's internal class com.inmobi.media.i9 (the ad SDK is not served here); written from this
// project's callers, members only as called. The app only hands this SDK's own objects back to it
// (a posted task or a click on the SDK's view); the stand-in has no ad work behind them, so they do nothing.
package com.inmobi.media;

public class i9 {
    public static void a(i9 p0, android.view.View p1) {
    }
}
