/*
 * Gets a descriptor's element names as a set. It reuses the kept set when the descriptor offers
 * one and otherwise builds a new set.
 */
package unnamed

import kotlinx.serialization.descriptors.SerialDescriptor

/**
 * A descriptor that keeps the set of its element names, so it need not be rebuilt on each
 * comparison.
 */
interface GeneratedSerializerMarker {
    fun elementNames(): Set<String>
}

/**
 * The element names of this descriptor: the kept set when it has one, else a new set.
 */
fun SerialDescriptor.cachedSerialNames(): Set<String> {
    if (this is GeneratedSerializerMarker) return elementNames()
    // The set is sized to the element count, but duplicate names collapse, so it may end up
    // smaller. A descriptor with no elements gives an empty set.
    val result = HashSet<String>(elementsCount)
    for (i in 0 until elementsCount) {
        result += getElementName(i)
    }
    return result
}
