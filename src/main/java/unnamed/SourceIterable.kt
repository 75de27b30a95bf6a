/*
 * Iterates a SerialDescriptor through a SourceIterator: kind 0 passes mode 0, and any other kind
 * passes mode 1.
 */
package unnamed

import kotlinx.serialization.descriptors.SerialDescriptor

public class SourceIterable(private val source: SerialDescriptor, private val kind: Int) : Iterable<Any?> {

    override operator fun iterator(): Iterator<Any?> = when (kind) {
        0 -> SourceIterator(source, 0)
        else -> SourceIterator(source, 1)
    }
}
