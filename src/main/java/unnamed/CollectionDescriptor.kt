/*
 * Names a list or set descriptor by collectionKind. Only serialName differs between kinds, and
 * everything else comes from ArrayDescriptorBase; for example, kinds 0 and 1 both read as
 * ArrayList.
 */
package unnamed

import kotlinx.serialization.descriptors.SerialDescriptor

/**
 * Descriptor of a collection of [elementDescriptor] elements: kind 2 a HashSet, kind 3 a
 * LinkedHashSet, any other kind an ArrayList.
 */
class CollectionDescriptor(elementDescriptor: SerialDescriptor, private val collectionKind: Int) : ArrayDescriptorBase(elementDescriptor) {
    override val serialName: String
        get() = when (collectionKind) {
            2 -> "kotlin.collections.HashSet"
            3 -> "kotlin.collections.LinkedHashSet"
            else -> "kotlin.collections.ArrayList"
        }
}
