/*
 * Describes a byte span that starts at position and has a length, where a length of -1 means the
 * span has no end, and tests other spans for containment or overlap.
 */
package unnamed;

public final class ByteRange {

    public final long position;
    public final long length;

    public ByteRange(long position, long length) {
        this.position = position;
        this.length = length;
    }

    public boolean contains(long position, long length) {
        if (this.length == (long) -1) {
            return position >= this.position;
        }
        if (length == (long) -1) {
            return false;
        }
        // For example, range (10, 5) covers 10 to 14: contains(12, 3) is true because 15 <= 15,
        // and contains(12, 4) is false.
        return this.position <= position && position + length <= this.position + this.length;
    }

    public boolean intersects(long position, long length) {
        if (this.position <= position) {
            return this.length == (long) -1 || this.position + this.length > position;
        }
        return length == (long) -1 || position + length > this.position;
        }
}
