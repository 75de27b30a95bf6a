/*
 * Keeps the context, the service to connect to and the connection callback in final fields, each
 * set once by the constructor and never replaced.
 */
package unnamed;

import android.content.ComponentName;
import android.content.Context;

/**
 * A media browser for the service named by componentName.
 */
public class BrowserImpl {
    public final Context context;
    public final ComponentName serviceComponent;
    public final BrowserConnectionCallback callback;

    public BrowserImpl(Context context, ComponentName serviceComponent, BrowserConnectionCallback callback) {
        this.context = context;
        this.serviceComponent = serviceComponent;
        this.callback = callback;
    }
}
