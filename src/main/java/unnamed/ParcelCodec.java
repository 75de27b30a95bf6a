/*
 * Holds one constant for writing parcels and cannot be instantiated.
 */
package unnamed;

public final class ParcelCodec {
    /** Written before a parcelable that follows (1 means present). */
    public static final int loadMarker = 1;

    private ParcelCodec() {
    }
}
