/*
 * Copies length bytes starting at offset into a new array; Arrays.copyOfRange pads with zeros if
 * the range runs past the source end.
 */
package unnamed;

import java.util.Arrays;

public final class ByteArrayCopier implements ByteArrayCopyStrategy {

    public ByteArrayCopier(CopierAccessMarker marker) {
        this();
    }

    private ByteArrayCopier() {
    }

    @Override
    public byte[] copyFrom(byte[] source, int offset, int length) {
        return Arrays.copyOfRange(source, offset, length + offset);
    }
}
