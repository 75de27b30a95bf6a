/*
 * Saves each generated event to the tracker's store and then sends it, together with what the repo
 * loads for the tracker's key, passing a Tracker$8$5 callback. The array, list and sink fields
 * stay reachable from that callback.
 */
package com.ironsource.adqualitysdk.sdk.i;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

class Tracker$8 implements EventGenerator.Listener {

    final Tracker tracker;
    final JSONArray array;
    final List listeners;
    final Sink sink;

    /**
     * Stores the event and sends it.
     */
    @Override
    public void onEventGenerated(JSONObject event) {
           Tracker.getStore(tracker).save(event);
           Tracker.getSender(tracker).send(Tracker.getRepo(tracker).load(Tracker.getKey(tracker)), event, new Tracker$8$5(this));
    }

    public Tracker$8(Tracker tracker2, JSONArray jSONArray, List list, Sink sink2) {
        this.tracker = tracker2;
        this.array = jSONArray;
        this.listeners = list;
        this.sink = sink2;
    }
}
