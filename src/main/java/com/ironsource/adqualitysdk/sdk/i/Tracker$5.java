/*
 * Task that delivers one event to each Receiver in the stored list, in list order. It keeps the
 * list reference, so changes made before run are seen.
 */
package com.ironsource.adqualitysdk.sdk.i;

import java.util.List;

import org.json.JSONObject;

final class Tracker$5 extends Task {
    private List listeners;
    private JSONObject event;

    @Override
    public final void run() {
        for (Receiver receiver : (List<Receiver>) listeners) {
            receiver.onEventReceived(event);
        }
    }

    public Tracker$5(List list, JSONObject jSONObject) {
        this.listeners = list;
        this.event = jSONObject;
    }
}
