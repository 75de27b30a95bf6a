/*
 * Writes kotlinx serialization output into a TreeEncoder by tags. Element methods derive the tag
 * from the descriptor and index through getTag and write at once without touching the stack. Plain
 * value methods pop the tag that encodeSerializableElement pushed before handing off to the
 * value's serializer. Floats, doubles, nested structures and serializable values are delegated to
 * subclasses. Every method casts this to TreeEncoder, so a subclass that is not one fails with
 * ClassCastException.
 */
package unnamed

import kotlinx.serialization.SerializationStrategy
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.CompositeEncoder
import kotlinx.serialization.encoding.Encoder
import unnamed.TreeEncoder
import kotlinx.serialization.SerializationException

/**
 * [Encoder] and [CompositeEncoder] that keeps a stack of element tags and writes
 * the encoded values under those tags into a [TreeEncoder].
 */
@Suppress("INAPPLICABLE_JVM_NAME")
abstract class TaggedEncoder : Encoder, CompositeEncoder {

    /**
     * Stack of the tags of the elements being encoded; [popTag] removes the top one.
     */
    val tagStack = ArrayList<Any>()

    /**
     * Element writes take their tag from getTag, so tagStack stays unchanged.
     */
    override fun encodeIntElement(descriptor: SerialDescriptor, index: Int, value: Int) {
        (this as TreeEncoder).putValue(getTag(descriptor, index), primitiveValue(value))
    }

    /**
     * A char is stored as a one-character string, not a number.
     */
    override fun encodeCharElement(descriptor: SerialDescriptor, index: Int, value: Char) {
        (this as TreeEncoder).putValue(getTag(descriptor, index), wrapString(value.toString()))
    }

    /**
     * Popped tags are cast to String; an empty stack throws SerializationException from popTag.
     */
    override fun encodeInt(value: Int) = (this as TreeEncoder).putValue(popTag() as String, primitiveValue(value))

    override fun encodeString(value: String) {
        (this as TreeEncoder).putValue(popTag() as String, wrapString(value))
    }

    override fun encodeFloatElement(descriptor: SerialDescriptor, index: Int, value: Float) =
        encodeTaggedFloat(getTag(descriptor, index), value)

    abstract fun encodeTaggedFloat(tag: Any, value: Float)
    abstract fun encodeTaggedDouble(tag: Any, value: Double)

    abstract fun beginTaggedElement(tag: Any, descriptor: SerialDescriptor): Encoder

    /**
     * For kind 2, element 2 gets the tag "2"; for other kinds the descriptor's element name is
     * used, such as "title".
     */
    fun getTag(descriptor: SerialDescriptor, index: Int): String {
        // list encoders name their elements by index
        val a = when ((this as TreeEncoder).kind) {
            2 -> index.toString()
            else -> descriptor.getElementName(index)
        }
        val tag = tagStack.lastOrNull() as String? ?: ""
        return a
    }


    /**
     * Throws SerializationException on an empty stack, so every encodeTagged* call and beginStructure needs
     * a tag pushed first.
     */
    fun popTag(): Any {
        if (tagStack.isEmpty()) throw SerializationException("No tag in stack for requested element")
        // Removing the last entry makes the stack last-in, first-out, matching nested structures.
        return tagStack.removeAt(tagStack.lastIndex)
    }

    fun pushTag(name: Any) {
        tagStack.add(name)
    }

    override fun endStructure(descriptor: SerialDescriptor) {
        // The guard lets a structure with no pushed tag end without throwing; afterwards the whole
        // current value goes to consumer.
        if (!tagStack.isEmpty()) popTag() // drop the tag of the finished structure
        val encoder = this as TreeEncoder
        encoder.consumer(encoder.currentValue())
    }

    override fun encodeLongElement(descriptor: SerialDescriptor, index: Int, value: Long) =
        (this as TreeEncoder).putValue(getTag(descriptor, index), primitiveValue(value))

    override fun encodeByte(value: Byte) = (this as TreeEncoder).putValue(popTag() as String, primitiveValue(value))

    override fun beginStructure(descriptor: SerialDescriptor): CompositeEncoder {
        // Pops the tag pushed for this value; the cast throws if the subclass returns an Encoder
        // that is not also a CompositeEncoder.
        return beginTaggedElement(popTag(), descriptor) as CompositeEncoder
    }

    /**
     * Booleans are wrapped in FormattedBody, not primitiveValue like the numeric types.
     */
    override fun encodeBooleanElement(descriptor: SerialDescriptor, index: Int, value: Boolean) =
        (this as TreeEncoder).putValue(getTag(descriptor, index), FormattedBody(value, false))

    override fun encodeStringElement(descriptor: SerialDescriptor, index: Int, value: String) {
        (this as TreeEncoder).putValue(getTag(descriptor, index), wrapString(value))
    }

    override fun <T> encodeSerializableElement(descriptor: SerialDescriptor, index: Int, serializer: SerializationStrategy<T>, value: T) {
        // The tag must be pushed first, because the serializer's encode or beginStructure call
        // pops it.
        pushTag(getTag(descriptor, index))
        encodeTaggedSerializable(serializer, value)
    }

    override fun encodeByteElement(descriptor: SerialDescriptor, index: Int, value: Byte) {
        (this as TreeEncoder).putValue(getTag(descriptor, index), primitiveValue(value))
    }

    /**
     * An enum is written as its element name; index 1 of constants A, B gives "B".
     */
    override fun encodeEnum(enumDescriptor: SerialDescriptor, index: Int) {
        (this as TreeEncoder).putValue(popTag() as String, wrapString(enumDescriptor.getElementName(index)))
    }

    override fun encodeShortElement(descriptor: SerialDescriptor, index: Int, value: Short) =
        (this as TreeEncoder).putValue(getTag(descriptor, index), primitiveValue(value))

    override fun encodeLong(value: Long) = (this as TreeEncoder).putValue(popTag() as String, primitiveValue(value))

    /**
     * Inline elements get a child encoder for the element's own descriptor, with no push.
     */
    override fun encodeInlineElement(descriptor: SerialDescriptor, index: Int): Encoder =
        beginTaggedElement(getTag(descriptor, index), descriptor.getElementDescriptor(index))

    override fun encodeDoubleElement(descriptor: SerialDescriptor, index: Int, value: Double) {
        encodeTaggedDouble(getTag(descriptor, index), value)
    }

    override fun encodeChar(value: Char) = (this as TreeEncoder).putValue(popTag() as String, wrapString(value.toString()))

    abstract fun <T> encodeTaggedSerializable(serializer: SerializationStrategy<T>, value: T)

    override fun encodeShort(value: Short) = (this as TreeEncoder).putValue(popTag() as String, primitiveValue(value))

    override fun encodeBoolean(value: Boolean) {
        (this as TreeEncoder).putValue(popTag() as String, FormattedBody(value, false))
    }

    override fun encodeInline(descriptor: SerialDescriptor): Encoder {
        // Unlike beginStructure, this pops no tag and hands the descriptor straight to beginChild.
        return (this as TreeEncoder).beginChild(descriptor)
    }

    override fun encodeDouble(value: Double) {
        // Double and float values pop their tag and leave the representation to the subclass.
        encodeTaggedDouble(popTag(), value)
    }

    override fun encodeFloat(value: Float) {
        encodeTaggedFloat(popTag(), value)
    }
}
