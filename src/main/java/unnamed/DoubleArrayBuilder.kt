/*
 * Collects doubles in a growable buffer whose given contents count as already filled; build
 * returns a copy trimmed to position.
 */
package unnamed

class DoubleArrayBuilder(
    bufferWithData: DoubleArray
) : ArrayBuilder<DoubleArray>() {
    var buffer = bufferWithData
    var position = bufferWithData.size

    init {
        ensureCapacity(10)
    }

    override fun size(): Int = position

    override fun build() = buffer.copyOf(position)

    override fun ensureCapacity(requiredCapacity: Int) {
        val currentBuffer = buffer
        if (currentBuffer.size < requiredCapacity) {
            // Grows to at least twice the old size, so an 8-slot buffer asked for 10 becomes 16,
            // and a 3-slot one becomes 10.
            buffer = currentBuffer.copyOf(requiredCapacity.coerceAtLeast(currentBuffer.size * 2))
        }
    }
}
