/*
 * Grows a float buffer on demand and hands out a copy trimmed to the filled length.
 */
package unnamed

/**
 * Builder of a [FloatArray]: [position] elements of [buffer] are filled.
 */
class FloatArrayBuilder(bufferWithData: FloatArray) : ArrayBuilder<FloatArray>() {
    var buffer: FloatArray = bufferWithData

    var position: Int = bufferWithData.size

    init {
        // An initial array shorter than 10 is enlarged to 10 at once, while position keeps its
        // original size.
        ensureCapacity(10)
    }

    override fun size(): Int = position

    override fun ensureCapacity(requiredCapacity: Int) {
        if (buffer.size < requiredCapacity) {
            // The buffer at least doubles, so a 10-slot buffer asked for 11 slots grows to 20.
            buffer = buffer.copyOf(requiredCapacity.coerceAtLeast(buffer.size * 2))
        }
    }

    override fun build(): FloatArray = buffer.copyOf(position)
}
