package com.ironsource.adqualitysdk.sdk.i;

final class Tracker$9 implements StateMonitor.Callback {

    final Tracker tracker;
    private boolean val$flag;

    public Tracker$9(Tracker tracker2, boolean z) {
        this.tracker = tracker2;
        this.val$flag = z;
    }

    /**
     * Cancels pending work and reposts the start task, delayed unless isOnline or the flag holds.
     */
    @Override
    public final void onStateChanged(int state) {

        Tracker.handler(tracker).removeCallbacksAndMessages(null);
        Tracker.handler(tracker).postDelayed(new Tracker$9$3(this), Tracker.isOnline(tracker, state) || this.val$flag ? 0L : Tracker.delayMs(tracker));
    }
}
