// Stand-in for AppLovin's internal class com.applovin.impl.a.a.b.a.c (the ad SDK is not served here); written from this
// project's callers, members only as called. The app only hands this SDK's own objects back to it
// (a posted task or a click on the SDK's view); the stand-in has no ad work behind them, so they do nothing.
package com.applovin.impl.a.a.b.a;

public class c {
    public static void a(c p0, android.view.View p1) {
    }
}
