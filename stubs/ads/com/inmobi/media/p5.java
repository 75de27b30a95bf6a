// Stand-in for InMobi's internal event logger (p5), as MiscUtils calls it: it logs the event.
package com.inmobi.media;

import android.util.Log;

public class p5 {
    public void a(b2 event) {
        Log.e("InMobi", "exception", event.exception);
    }
}
