/*
 * Describes a class structure for kotlinx.serialization. Element names and optionality are filled
 * in one slot at a time through addElement, and the name-to-index map is built once the last slot
 * is filled. Child serializers, type parameter descriptors and the hash code come from
 * DescriptorLazyInit values. Element descriptors, equality, hashing and toString all read those
 * lazy values. Two descriptors are equal when their serial names, type parameter descriptors,
 * element counts, and each element descriptor's serial name and kind match.
 */
package unnamed

import kotlin.collections.emptyList
import kotlin.collections.emptyMap
import kotlin.Lazy
import kotlin.LazyThreadSafetyMode
import kotlinx.serialization.KSerializer
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.descriptors.SerialKind
import kotlinx.serialization.descriptors.StructureKind

open class GeneratedClassDescriptor(
    final override val serialName: String,
    val generatedSerializer: ChildSerializerProvider?,
    final override val elementsCount: Int
) : SerialDescriptor, ElementNamesHolder {

    /**
     * Index of the last element added. Starting at -1 makes the first addElement call write slot
     * 0.
     */
    var position = -1

    /**
     * Each name keeps this placeholder until addElement fills its slot.
     */
    val names: Array<String> = Array(elementsCount) { "[UNINITIALIZED]" }

    val elementAnnotations = arrayOfNulls<List<Annotation>>(elementsCount)

    val elementsOptionality = BooleanArray(elementsCount) { false }

    var indices: Map<String, Int> = emptyMap()

    /**
     * In PUBLICATION mode, concurrent first reads may each run the initializer, but every reader
     * then sees the first stored value.
     */
    val childSerializers: Lazy<Any?> = lazy(LazyThreadSafetyMode.PUBLICATION, DescriptorLazyInit(this, 1))

    val typeParameterDescriptors: Lazy<Any?> = lazy(LazyThreadSafetyMode.PUBLICATION, DescriptorLazyInit(this, 2))

    val hashCode: Lazy<Any?> = lazy(LazyThreadSafetyMode.PUBLICATION, DescriptorLazyInit(this, 0))

    fun addElement(name: String, isOptional: Boolean) {
        // Calling addElement more than elementsCount times runs past the arrays and throws
        // ArrayIndexOutOfBoundsException.
        val i = ++position
        names[i] = name
        elementsOptionality[i] = isOptional
        elementAnnotations[i] = null
        // Build the name-to-index map once the last element has been added
        if (i == elementsCount - 1) {
            // If two elements share a name, the later index wins, because the HashMap overwrites
            // the earlier key.
            indices = names.withIndex().associateTo(HashMap()) { (index, elementName) -> elementName to index }
        }
    }

    final override val isNullable: Boolean get() = false
    override val kind: SerialKind get() = StructureKind.CLASS
    final override val annotations: List<Annotation> get() = emptyList()
    /**
     * This set stays empty until the last element is added, since indices is only filled then.
     */
    final override val elementNames: Set<String> get() = indices.keys
    override val isInline: Boolean get() = false

    final override fun isElementOptional(index: Int): Boolean {
        return elementsOptionality[index]
    }

    final override fun getElementAnnotations(index: Int): List<Annotation> {
        return elementAnnotations[index] ?: emptyList()
    }

    override fun getElementDescriptor(index: Int): SerialDescriptor {
        // Casts the lazily computed child serializers to an array, so index must lie in 0 until
        // its size.
        return (childSerializers.value as Array<KSerializer<*>>)[index].descriptor
    }

    // -3 when no element has this name
    final override fun getElementIndex(name: String): Int = indices[name] ?: -3

    final override fun getElementName(index: Int): String {
        return names[index]
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is GeneratedClassDescriptor) return false
        if (serialName != other.serialName) return false
        // contentEquals treats two null arrays as equal.
        if (!(typeParameterDescriptors.value as Array<SerialDescriptor>?).contentEquals(other.typeParameterDescriptors.value as Array<SerialDescriptor>?)
        ) return false

        if (elementsCount != other.elementsCount) return false
        for (index in 0..<elementsCount) {
            // Elements are compared only by their descriptors' serial name and kind, so element
            // names and optionality do not affect equality.
            if (getElementDescriptor(index).serialName != other.getElementDescriptor(index).serialName) return false
            if (getElementDescriptor(index).kind != other.getElementDescriptor(index).kind) return false
        }
        return true
    }

    override fun hashCode(): Int = (hashCode.value as Number).toInt()

    /**
     * For example, elements id and title with descriptors kotlin.Int and kotlin.String give
     * Name(id: kotlin.Int, title: kotlin.String).
     */
    override fun toString(): String = (0..<elementsCount).joinToString(", ", "$serialName(", ")") {
        "${getElementName(it)}: ${getElementDescriptor(it).serialName}"
    }
}
