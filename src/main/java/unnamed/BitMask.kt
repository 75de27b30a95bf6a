/*
 * Lays out a bit set for a serial descriptor: firstWord holds elements 0 to 63, and words holds
 * the rest at 64 per Long.
 */
package unnamed

import kotlin.Function2
import kotlinx.serialization.descriptors.SerialDescriptor

/**
 * Keeps one bit per element of [descriptor]; the bits past the element count are preset.
 */
internal class BitMask internal constructor(
    descriptor: SerialDescriptor,
    readIfAbsent: ReadIfAbsentReference
) {

    internal val descriptor: SerialDescriptor

    internal val readIfAbsent: Function2<*, *, *> = readIfAbsent

    internal var firstWord: Long

    internal val words: LongArray

    init {
        this.descriptor = descriptor
        val size = descriptor.elementsCount
        this.firstWord = 0L
        when {
            size <= Long.SIZE_BITS -> {
                // Long shift counts are masked to six bits, so 64 would become -1 shl 0 and is
                // special-cased to 0; for 3 elements firstWord is ...11111000.
                this.firstWord = if (size == Long.SIZE_BITS) 0L else ((-1L) shl size)
                this.words = EMPTY_WORDS
            }
            else -> {
                // Counts the Longs after firstWord: 65 elements give 1 and 129 give 2.
                this.words = LongArray((size - 1).ushr(6))
                if ((size and (Long.SIZE_BITS - 1)) != 0) {
                    this.words[words.lastIndex] = (-1L) shl size
                }
            }
        }
    }

    private companion object {
        val EMPTY_WORDS = LongArray(0)
    }
}
