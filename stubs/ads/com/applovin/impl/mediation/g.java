// Stand-in for AppLovin SDK's mediation event com.applovin.impl.mediation.g (not served here); written from its callers in this project, members only as called.
package com.applovin.impl.mediation;

public class g {
    /** Describes the event for a log line. */
    public static String e(g event) {
        throw new UnsupportedOperationException("not part of this build");
    }
}
