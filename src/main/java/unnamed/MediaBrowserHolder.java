/*
 * Chooses the browser implementation by platform level, giving both the same context, component
 * and callback.
 */
package unnamed;

import android.content.ComponentName;
import android.content.Context;
import android.os.Build;
import android.util.Log;

public final class MediaBrowserHolder {
    /**
     * Level 3 is Log.DEBUG; the tag is checked once when the class loads.
     */
    public static final boolean DEBUG = Log.isLoggable("MediaBrowserCompat", 3);
    public final BrowserImpl impl;

    public MediaBrowserHolder(Context context, ComponentName componentName, BrowserConnectionCallback callback) {
        // API 26 and above gets BrowserImplApi26; e.g. API 25 falls to BrowserImpl.
        if (Build.VERSION.SDK_INT >= 26) {
            this.impl = new BrowserImplApi26(context, componentName, callback);
        } else {
            this.impl = new BrowserImpl(context, componentName, callback);
        }
    }
}
