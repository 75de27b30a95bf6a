/*
 * Adds no state or behaviour to BrowserImpl; its constructor hands all three arguments to the base
 * unchanged.
 */
package unnamed;

import android.content.ComponentName;
import android.content.Context;

/**
 * The media browser used from API 26 on.
 */
public class BrowserImplApi26 extends BrowserImpl {
    public BrowserImplApi26(Context context, ComponentName serviceComponent, BrowserConnectionCallback callback) {
        super(context, serviceComponent, callback);
    }
}
