// Stand-in for IronSource's internal class com.ironsource.v7 (the ad SDK is not served here); written
// from this project's callers, members only as called. The app only hands this SDK's own objects back
// to it (a click on the SDK's view); the stand-in has no ad work behind them, so it does nothing.
package com.ironsource;

public class v7 {
    public static void b(v7 owner, b target, android.view.View view) {
    }

    public static class b {
    }
}
