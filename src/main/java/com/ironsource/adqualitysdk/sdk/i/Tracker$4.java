/*
 * Saves each generated event to the tracker's store and then dispatches it with a Tracker$4$4
 * callback, so the event is stored before delivery.
 */
package com.ironsource.adqualitysdk.sdk.i;

import org.json.JSONObject;

class Tracker$4 implements EventGenerator.Listener {
    final Tracker tracker;

    /**
     * Stores the event and dispatches it.
     */
    @Override
    public void onEventGenerated(JSONObject event) {

        Tracker.getStore(tracker).save(event);
        Tracker.dispatch(tracker, event, new Tracker$4$4(this));
    }

    public Tracker$4(Tracker tracker2) {
        this.tracker = tracker2;
    }
}
