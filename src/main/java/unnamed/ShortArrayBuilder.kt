/*
 * Collects UShort values in a buffer seeded from the given array, with count starting at that
 * array's full length. Growth at least doubles the buffer, and build copies only the first count
 * elements.
 */
package unnamed

@ExperimentalUnsignedTypes
class ShortArrayBuilder(bufferWithData: UShortArray) : ArrayBuilder<UShortArray>() {
    var data: UShortArray = bufferWithData

    var count: Int = data.size

    init {
        ensureCapacity(10) // Start with room for at least ten elements
    }

    override fun ensureCapacity(requiredCapacity: Int) {
        if (data.size < requiredCapacity) {
            data = data.copyOf(requiredCapacity.coerceAtLeast(data.size * 2))
        }
    }

    override fun size(): Int = count

    override fun build(): UShortArray = data.copyOf(count)
}
