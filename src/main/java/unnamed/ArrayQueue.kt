/*
 * Starts with sixteen null slots, and head and tail both at zero.
 */
package unnamed

/**
 * Ring buffer of queued items: [head] is the first one, [tail] the next free slot, and the
 * capacity is a power of two so that indices wrap by masking.
 */
class ArrayQueue<T : Any> {
    @JvmField
    var elements: Array<Any?> = arrayOfNulls(16)

    @JvmField
    var head: Int = 0

    @JvmField
    var tail: Int = 0
}
