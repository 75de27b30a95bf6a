// Stand-in for Vungle's internal class com.vungle.ads.internal.load.BaseAdLoader (the ad SDK is not served here); written from this
// project's callers, members only as called. The app only hands this SDK's own objects back to it
// (a posted task or a click on the SDK's view); the stand-in has no ad work behind them, so they do nothing.
package com.vungle.ads.internal.load;

public class BaseAdLoader {
    public static void a(BaseAdLoader p0) {
    }
}
