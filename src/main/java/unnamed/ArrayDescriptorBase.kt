/*
 * Supplies the shared parts of a kotlinx.serialization list descriptor. Every non-negative index
 * maps to the one element descriptor, and element names are just the index digits.
 */
package unnamed

import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.descriptors.SerialKind
import kotlinx.serialization.descriptors.StructureKind

/**
 * Descriptor of a list-like type whose elements are all described by [elementDescriptor]; the
 * elements are named by their index.
 */
abstract class ArrayDescriptorBase(@JvmField val elementDescriptor: SerialDescriptor) : SerialDescriptor {
    override val kind: SerialKind get() = StructureKind.LIST

    /**
     * One element slot stands for all entries, since every entry shares the same descriptor.
     */
    override val elementsCount: Int get() = 1

    override fun getElementName(index: Int): String = index.toString()

    /**
     * "3" gives 3, while a name that is not an integer, such as "x", throws.
     */
    override fun getElementIndex(name: String): Int =
        name.toIntOrNull() ?: throw IllegalArgumentException("$name is not a valid list index")

    override fun isElementOptional(index: Int): Boolean {
        // Negative indices throw IllegalArgumentException, and any non-negative index is accepted
        // with no upper bound.
        require(index >= 0) { "Illegal index $index, $serialName expects only non-negative indices" }
        return false
    }

    override fun getElementAnnotations(index: Int): List<Annotation> {
        require(index >= 0) { "Illegal index $index, $serialName expects only non-negative indices" }
        return emptyList()
    }

    override fun getElementDescriptor(index: Int): SerialDescriptor {
        require(index >= 0) { "Illegal index $index, $serialName expects only non-negative indices" }
        return elementDescriptor
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is ArrayDescriptorBase) return false
        // Two descriptors are equal when both the element descriptor and serialName match.
        // hashCode combines the same two values, keeping the pair consistent.
        return elementDescriptor == other.elementDescriptor && serialName == other.serialName
    }

    override fun hashCode(): Int = elementDescriptor.hashCode() * 31 + serialName.hashCode()

    override fun toString(): String = "$serialName($elementDescriptor)"
}
