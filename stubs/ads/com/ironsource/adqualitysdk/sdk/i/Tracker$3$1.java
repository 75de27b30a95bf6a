// Stand-in for the activity task Tracker$3$1 of IronSource's ad-quality SDK (not served here); written from its callers in this project, members only as called.
package com.ironsource.adqualitysdk.sdk.i;

import android.app.Activity;

class Tracker$3$1 extends Task {
    Tracker$3$1(Tracker$3 owner, Activity activity) {
    }

    @Override
    public void run() {
        throw new UnsupportedOperationException("IronSource ad-quality SDK is not part of this build");
    }
}
