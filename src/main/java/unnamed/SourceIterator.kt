/*
 * Iterates a serial descriptor's elements through a countdown of those still left, so no element
 * is skipped or repeated.
 */
package unnamed

import kotlinx.serialization.descriptors.SerialDescriptor

/**
 * Walks the elements of [source] in index order: kind 0 yields the element descriptors, any
 * other kind the element names.
 */
class SourceIterator(private val source: SerialDescriptor, private val kind: Int) : Iterator<Any?> {
    private var elementsLeft = source.elementsCount

    override fun hasNext(): Boolean = elementsLeft > 0

    override fun next(): Any? {
        // The index uses the count from before the decrement: with 3 elements, successive calls
        // give 0, 1, then 2.
        val index = source.elementsCount - elementsLeft--
        return if (kind == 0) source.getElementDescriptor(index) else source.getElementName(index)
    }
}
