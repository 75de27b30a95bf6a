/*
 * Byte-array builder whose logical size starts as the length of the given data. `build` returns a
 * copy trimmed to that size.
 */
package unnamed

class GrowableByteBuffer(
    bufferWithData: ByteArray
) : ArrayBuilder<ByteArray>() {
    private var buffer: ByteArray = bufferWithData
    private var size: Int = bufferWithData.size

    override fun ensureCapacity(newSize: Int) {
        if (buffer.size < newSize)
            // Grows to at least double. Example: capacity 4 with a request for 5 grows to 8.
            buffer = buffer.copyOf(maxOf(newSize, buffer.size * 2))
    }

    override fun size(): Int = size

    override fun build(): ByteArray = buffer.copyOf(size)

    /**
     * Guarantees at least 10 bytes of room without changing the size.
     */
    init { ensureCapacity(10) }
}
