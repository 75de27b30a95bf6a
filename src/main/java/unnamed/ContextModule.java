/*
 * Keeps the given Context unchanged in a final public field.
 */
package unnamed;

import android.content.Context;

/**
 * Holds the application context that providers hand out.
 */
public final class ContextModule {
    public final Context context;

    public ContextModule(Context context) {
        this.context = context;
    }
}
