/*
 * Growable unsigned-int buffer that keeps the given array's length as size and reserves at least
 * 10 slots; build copies out only the first size elements.
 */
package unnamed

@ExperimentalUnsignedTypes
internal class UIntArrayBuilder(
    bufferWithData: UIntArray
) : ArrayBuilder<UIntArray>() {
    private var buffer: UIntArray = bufferWithData
    var size: Int = buffer.size
    override fun size(): Int = size

    init {
        ensureCapacity(10)
    }

    override fun build(): UIntArray {
        return buffer.copyOf(size)
    }

    override fun ensureCapacity(requiredCapacity: Int) {
        if (buffer.size < requiredCapacity) {
            // The buffer grows to the larger of the request and double its length: a 10-slot
            // buffer asked for 11 becomes 20.
            buffer = buffer.copyOf(requiredCapacity.coerceAtLeast(buffer.size * 2))
        }
    }
}
