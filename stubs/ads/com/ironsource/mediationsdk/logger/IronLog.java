// Stand-in for IronSource's IronLog (the SDK's log channel), as MiscUtils calls it.
package com.ironsource.mediationsdk.logger;

import android.util.Log;

public class IronLog {
    public void verbose(String message) {
        Log.v("IronSource", message);
    }
}
