/*
 * Wraps one Context in a final field set once at construction.
 */
package unnamed;

import android.content.Context;

/**
 * A component over the application context.
 */
public final class ContextComponent {
    public final Context context;

    public ContextComponent(Context context) {
        this.context = context;
    }
}
