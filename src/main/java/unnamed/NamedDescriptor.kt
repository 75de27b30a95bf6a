/*
 * Describes a class-kind structure whose element descriptors are built lazily, one int primitive
 * per element, named after the class and the element. Equality uses the serial name and
 * cachedSerialNames(), while hashing and the string form use the strings yielded by SourceIterator
 * and SourceIterable.
 */
package unnamed

import kotlinx.serialization.InternalSerializationApi
import kotlinx.serialization.descriptors.PrimitiveKind
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.descriptors.StructureKind
import kotlinx.serialization.descriptors.buildSerialDescriptor

@OptIn(InternalSerializationApi::class)
internal class NamedDescriptor(
    name: String,
    elementsCount: Int
) : GeneratedClassDescriptor(name, null, elementsCount) {

    override val kind: StructureKind = StructureKind.CLASS

    /**
     * Built on first access; an index outside 0 until elementsCount makes getElementDescriptor
     * throw from the array.
     */
    private val elements: Array<SerialDescriptor> by lazy {
        Array(elementsCount) { index -> buildSerialDescriptor("$name.${getElementName(index)}", PrimitiveKind.INT) }
    }

    override fun getElementDescriptor(index: Int): SerialDescriptor {
        return elements[index]
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other == null) return false
        if (other !is SerialDescriptor) return false
        if (other.kind !== StructureKind.CLASS) return false
        if (serialName != other.serialName) return false
        if (this.cachedSerialNames() != other.cachedSerialNames()) return false
        return true
    }

    override fun hashCode(): Int {
        val result = serialName.hashCode()
        var elementsHashCode = 1
        val iterator = SourceIterator(this, 1)
        // Summing makes the result independent of name order: names a and b give 1 + 97 + 98 = 196
        // either way.
        while (iterator.hasNext()) {
            val elementName = iterator.next() as String?
            elementsHashCode += elementName?.hashCode() ?: 0
        }
        return result * 31 + elementsHashCode
    }

    override fun toString(): String =
        SourceIterable(this, 1).joinToString(", ", "$serialName(", ")")
}
