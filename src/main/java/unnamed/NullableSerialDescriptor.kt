/*
 * Wraps a SerialDescriptor to mark it as nullable. It reports isNullable as true and adds "?" to
 * serialName and toString. All element data, kind, annotations and the inline flag come unchanged
 * from the wrapped descriptor. Equality and hashing depend only on that descriptor, so two
 * wrappers around equal originals are equal.
 */
package unnamed

import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.descriptors.SerialKind

internal class NullableSerialDescriptor(private val original: SerialDescriptor) : SerialDescriptor, GeneratedSerializerMarker {

    override val serialName: String = original.serialName + "?"
    /**
     * The names are gathered once at construction with cachedSerialNames, and elementNames returns
     * this set.
     */
    private val serialNames: Set<String> = original.cachedSerialNames()

    override fun equals(other: Any?): Boolean {
        // A wrapper never equals its bare original. For example, the wrapper for "User" reports
        // "User?" and is not equal to "User".
        return if(this === other) true else other is NullableSerialDescriptor && original == other.original
    }

    override fun elementNames(): Set<String> {
       return serialNames
    }

    override val isNullable: Boolean
        get() = true

    override fun getElementIndex(name: String): Int {
        return original.getElementIndex(name)
    }

    override val elementsCount: Int
        get() = original.elementsCount

    override fun getElementName(index: Int): String {
        return original.getElementName(index)
    }

    override fun getElementAnnotations(index: Int): List<Annotation> {
        return original.getElementAnnotations(index)
    }

    override fun getElementDescriptor(index: Int): SerialDescriptor {
        return original.getElementDescriptor(index)
    }

    override val annotations: List<Annotation>
        get() = original.annotations
    override val kind: SerialKind
        get() = original.kind
    override fun isElementOptional(index: Int): Boolean {
        return original.isElementOptional(index)
    }
    override val isInline: Boolean
        get() = original.isInline

    override fun hashCode(): Int {
        // The hash is derived from the original's, which keeps it consistent with equals.
        // Multiplying by 31 usually makes it differ from the bare original's hash.
        return original.hashCode() * 31
    }

    override fun toString(): String {
        return "$original?"
    }
}
