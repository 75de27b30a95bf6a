// Stand-in for the tracker class com.ironsource.adqualitysdk.sdk.i.Tracker of IronSource's ad-quality SDK (not served here); written from its callers in this project, members only as called.
package com.ironsource.adqualitysdk.sdk.i;

import android.os.Handler;

class Tracker {
    void flush() {
        throw new UnsupportedOperationException("IronSource ad-quality SDK is not part of this build");
    }

    static Thread.UncaughtExceptionHandler handlerOf(Tracker tracker) {
        throw new UnsupportedOperationException("IronSource ad-quality SDK is not part of this build");
    }

    static Store getStore(Tracker tracker) {
        throw new UnsupportedOperationException("IronSource ad-quality SDK is not part of this build");
    }

    static void dispatch(Tracker tracker, org.json.JSONObject event, Tracker$4$4 callback) {
        throw new UnsupportedOperationException("IronSource ad-quality SDK is not part of this build");
    }

    static Sender getSender(Tracker tracker) {
        throw new UnsupportedOperationException("IronSource ad-quality SDK is not part of this build");
    }

    static Repo getRepo(Tracker tracker) {
        throw new UnsupportedOperationException("IronSource ad-quality SDK is not part of this build");
    }

    static String getKey(Tracker tracker) {
        throw new UnsupportedOperationException("IronSource ad-quality SDK is not part of this build");
    }

    static Handler handler(Tracker tracker) {
        throw new UnsupportedOperationException("IronSource ad-quality SDK is not part of this build");
    }

    static boolean isOnline(Tracker tracker, int state) {
        throw new UnsupportedOperationException("IronSource ad-quality SDK is not part of this build");
    }

    static long delayMs(Tracker tracker) {
        throw new UnsupportedOperationException("IronSource ad-quality SDK is not part of this build");
    }

    static void start(Tracker tracker) {
        throw new UnsupportedOperationException("IronSource ad-quality SDK is not part of this build");
    }

    static void stop(Tracker tracker) {
        throw new UnsupportedOperationException("IronSource ad-quality SDK is not part of this build");
    }

    interface Store {
        void save(org.json.JSONObject event);
    }

    interface Sender {
        void send(Object config, org.json.JSONObject event, Tracker$8$5 callback);
    }

    interface Repo {
        Object load(String key);
    }
}
