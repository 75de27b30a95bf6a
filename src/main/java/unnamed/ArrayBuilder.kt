/*
 * By default, ensureCapacity asks for room for one element more than size reports.
 */
package unnamed

/**
 * Growable buffer that a primitive array is read into: [size] elements are filled, and [build]
 * returns them as an array of that length.
 */
abstract class ArrayBuilder<A> {
    abstract fun size(): Int

    abstract fun ensureCapacity(requiredCapacity: Int = size() + 1)

    abstract fun build(): A
}
