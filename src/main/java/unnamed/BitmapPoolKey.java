/*
 * A pooled key that identifies bitmaps by size and config; release hands the instance back to its
 * pool so it can be refilled and reused.
 */
package unnamed;

import android.graphics.Bitmap;

public final class BitmapPoolKey implements Poolable {
    public final KeyPool pool;
    /**
     * size and config are mutable for reuse, so change them only while the key is not held in a
     * hash map; otherwise lookups break.
     */
    public int size;
    public Bitmap.Config config;

    public BitmapPoolKey(KeyPool pool) {
        this.pool = pool;
    }

    @Override
    public final boolean equals(Object obj) {
        return (obj instanceof BitmapPoolKey) && this.size == ((BitmapPoolKey) obj).size && ObjectUtils.areEqual(this.config, ((BitmapPoolKey) obj).config);
    }

    @Override
    public final int hashCode() {
        int i = this.size * 31;
        Bitmap.Config config = this.config;
        return i + (config != null ? config.hashCode() : 0);
    }

    @Override
    public final void release() {
        this.pool.offer(this);
    }

    @Override
    public final String toString() {
        return BitmapKeyFormat.describe(this.size, this.config);
    }
}
