// Stand-in for BidMachine's internal class io.bidmachine.rendering.internal.controller.e (the ad SDK is not served here); written from this
// project's callers, members only as called. The app only hands this SDK's own objects back to it
// (a posted task or a click on the SDK's view); the stand-in has no ad work behind them, so they do nothing.
package io.bidmachine.rendering.internal.controller;

public class e {
    public static void b(io.bidmachine.rendering.internal.adform.a p0, android.view.View p1) {
    }
}
