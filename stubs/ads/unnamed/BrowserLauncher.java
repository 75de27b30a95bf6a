// Stand-in for the browser launcher of explorestack's ad SDK (not served here); written from its callers in this project, members only as called.
package unnamed;

import android.content.Context;

public class BrowserLauncher {
    /** Opens uri in a browser and reports the outcome to callback. */
    public static void open(Context context, String uri, BannerBrowserCallback callback) {
        throw new UnsupportedOperationException("not part of this build");
    }
}
