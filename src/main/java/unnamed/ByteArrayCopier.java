package unnamed;

import java.util.Arrays;

public final class ByteArrayCopier implements ByteArrayCopyStrategy {

    public ByteArrayCopier(CopierAccessMarker marker) {
        this();
    }

    private ByteArrayCopier() {
    }

    @Override
    public byte[] copyFrom(byte[] bArr, int i, int i2) {
        return Arrays.copyOfRange(bArr, i, i2 + i);
    }
}
