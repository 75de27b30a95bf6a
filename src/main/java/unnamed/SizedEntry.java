/*
 * A keyed entry that adds final width, height and millisecond timestamp fields; the id and key go
 * to the superclass constructor.
 */
package unnamed;

public final class SizedEntry extends KeyedEntry {
    public final int width;
    public final int height;
    public final long timestampMillis;

    public SizedEntry(int id, long timestampMillis, String key, int width, int height) {
        super(id, key);
        this.width = width;
        this.height = height;
        this.timestampMillis = timestampMillis;
    }
}
