/*
 * Keeps the given bytes as the filled prefix of a buffer that can grow, and build copies out only
 * the first position elements.
 */
package unnamed

/**
 * Builder of a [UByteArray]: [position] elements of [buffer] are filled.
 */
@ExperimentalUnsignedTypes
class UByteArrayBuilder(bufferWithData: UByteArray) : ArrayBuilder<UByteArray>() {
    var buffer: UByteArray = bufferWithData

    var position: Int = bufferWithData.size

    init {
        ensureCapacity(10)
    }

    override fun size(): Int = position

    override fun ensureCapacity(requiredCapacity: Int) {
        if (buffer.size < requiredCapacity) {
            // Takes the larger of the request and double the size, so the 3-element buffer asked
            // for 10 in init becomes 10.
            buffer = buffer.copyOf(requiredCapacity.coerceAtLeast(buffer.size * 2))
        }
    }

    override fun build(): UByteArray = buffer.copyOf(position)
}
