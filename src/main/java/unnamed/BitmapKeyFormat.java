/*
 * Formats bitmap cache keys as text; it holds only a static helper and cannot be instantiated.
 */
package unnamed;

import android.graphics.Bitmap;

public final class BitmapKeyFormat {
    private BitmapKeyFormat() {
    }

    /** Describes a bitmap key by its byte size and config, e.g. "[1024](ARGB_8888)". */
    public static String describe(int size, Bitmap.Config config) {
        return "[" + size + "](" + config + ")";
    }
}
