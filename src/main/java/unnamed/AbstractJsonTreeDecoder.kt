/*
 * Reads kotlinx.serialization values from a tree of JsonTreeElement by keeping a stack of pending
 * tags. Each decodeXxxElement call pushes the name that elementName gives, and the next value read
 * pops that tag and resolves it through currentElement; when the stack is empty, the read takes
 * currentObject. beginStructure consumes one element and returns a new list or object decoder for
 * it, so nested structures are read by those decoders, not by this one. Subclasses supply the
 * three abstract lookups.
 */
package unnamed

import kotlinx.serialization.DeserializationStrategy
import kotlinx.serialization.SerializationException
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.descriptors.StructureKind
import kotlinx.serialization.encoding.CompositeDecoder
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.json.Json
import kotlinx.serialization.modules.SerializersModule

/**
 * Decodes a value from a tree of JSON elements. Each element read is named by a tag
 * ([elementName]) and looked up with [currentElement]; a value read with no tag pending is the
 * whole tree, [currentObject].
 */
abstract class AbstractJsonTreeDecoder(@JvmField val json: Json) : Decoder, CompositeDecoder {
    /**
     * Each push must be followed by exactly one value read, because a tag left on the stack would
     * be taken by whatever read comes next.
     */
    private val tagStack = ArrayList<String>()

    override val serializersModule: SerializersModule
        get() = json.serializersModule

    abstract fun elementName(desc: SerialDescriptor, index: Int): String

    abstract fun currentElement(tag: String): JsonTreeElement

    abstract fun currentObject(): JsonTreeElement

    // The element the next value is read from; its tag is used up.
    private fun takeElement(): JsonTreeElement {
        // An empty stack means the read is of the whole tree, as when a top-level primitive is
        // decoded.
        val tag = tagStack.removeLastOrNull() ?: return currentObject()
        return currentElement(tag)
    }

    private fun takePrimitive(): String {
        val element = takeElement()
        // Only FormattedContent elements hold text to parse; any other element fails here with a
        // SerializationException that names it.
        if (element !is FormattedContent) throw SerializationException("Expected a JSON primitive, but found $element")
        return element.content
    }

    /**
     * Only a FormattedBody with prettyPrint off and content exactly null counts as null; any other
     * element, or the same text with prettyPrint on, is read as a value.
     */
    private fun isNullLiteral(element: JsonTreeElement): Boolean =
        element is FormattedBody && !element.prettyPrint && element.content == "null"

    private fun pushElementTag(descriptor: SerialDescriptor, index: Int) {
        tagStack.add(elementName(descriptor, index))
    }

    override fun decodeNotNullMark(): Boolean {
        // This peeks without popping, so the tag stays for the decodeNull or value read that
        // follows.
        val tag = tagStack.lastOrNull()
        return !isNullLiteral(if (tag != null) currentElement(tag) else currentObject())
    }

    override fun decodeNull(): Nothing? {
        // The element is still taken so that its tag leaves the stack, even though its content is
        // ignored.
        takeElement()
        return null
    }

    /**
     * toBooleanStrict accepts only the exact texts true and false; TRUE or 1 throws
     * IllegalArgumentException.
     */
    override fun decodeBoolean(): Boolean = takePrimitive().toBooleanStrict()

    override fun decodeByte(): Byte = takePrimitive().toByte()

    override fun decodeShort(): Short = takePrimitive().toShort()

    /**
     * Bad numbers throw NumberFormatException rather than SerializationException; for example, 1.5
     * fails for an Int and 300 fails for a Byte.
     */
    override fun decodeInt(): Int = takePrimitive().toInt()

    override fun decodeLong(): Long = takePrimitive().toLong()

    override fun decodeFloat(): Float = takePrimitive().toFloat()

    override fun decodeDouble(): Double = takePrimitive().toDouble()

    /**
     * single() needs exactly one character: an empty string throws NoSuchElementException, and ab
     * throws IllegalArgumentException.
     */
    override fun decodeChar(): Char = takePrimitive().single()

    override fun decodeString(): String = takePrimitive()

    override fun decodeEnum(enumDescriptor: SerialDescriptor): Int {
        val name = takePrimitive()
        // The lookup goes by serial name, so a constant renamed with @SerialName is found only by
        // its new name.
        val index = enumDescriptor.getElementIndex(name)
        if (index == CompositeDecoder.UNKNOWN_NAME) {
            throw SerializationException("${enumDescriptor.serialName} does not contain element with name '$name'")
        }
        return index
    }

    /**
     * Inline values are read from this same decoder, so the tag pushed by decodeInlineElement is
     * used up by the inner primitive read.
     */
    override fun decodeInline(descriptor: SerialDescriptor): Decoder = this

    override fun beginStructure(descriptor: SerialDescriptor): CompositeDecoder {
        val element = takeElement()
        // LIST goes to the array decoder; every other kind, classes and MAP alike, needs a
        // ReadOnlyMapWrapper, and the last argument tells the object decoder whether it is reading
        // map entries.
        return when (descriptor.kind) {
            StructureKind.LIST -> JsonTreeListDecoder(
                json,
                element as? JsonTreeArray ?: throw SerializationException("Expected a JSON array for ${descriptor.serialName}, but found $element")
            )
            else -> JsonTreeObjectDecoder(
                json,
                element as? ReadOnlyMapWrapper ?: throw SerializationException("Expected a JSON object for ${descriptor.serialName}, but found $element"),
                descriptor.kind == StructureKind.MAP
            )
        }
    }

    /**
     * There is nothing to pop: beginStructure already took the structure's element, and the child
     * decoder kept its own state.
     */
    override fun endStructure(descriptor: SerialDescriptor) {}

    override fun decodeBooleanElement(descriptor: SerialDescriptor, index: Int): Boolean {
        // Every typed element read has the same two steps, push then read. For index 2, the name
        // elementName gives for that index is pushed, and decodeBoolean pops it to parse that
        // child's text.
        pushElementTag(descriptor, index)
        return decodeBoolean()
    }

    override fun decodeByteElement(descriptor: SerialDescriptor, index: Int): Byte {
        pushElementTag(descriptor, index)
        return decodeByte()
    }

    override fun decodeShortElement(descriptor: SerialDescriptor, index: Int): Short {
        pushElementTag(descriptor, index)
        return decodeShort()
    }

    override fun decodeIntElement(descriptor: SerialDescriptor, index: Int): Int {
        pushElementTag(descriptor, index)
        return decodeInt()
    }

    override fun decodeLongElement(descriptor: SerialDescriptor, index: Int): Long {
        pushElementTag(descriptor, index)
        return decodeLong()
    }

    override fun decodeFloatElement(descriptor: SerialDescriptor, index: Int): Float {
        pushElementTag(descriptor, index)
        return decodeFloat()
    }

    override fun decodeDoubleElement(descriptor: SerialDescriptor, index: Int): Double {
        pushElementTag(descriptor, index)
        return decodeDouble()
    }

    override fun decodeCharElement(descriptor: SerialDescriptor, index: Int): Char {
        pushElementTag(descriptor, index)
        return decodeChar()
    }

    override fun decodeStringElement(descriptor: SerialDescriptor, index: Int): String {
        pushElementTag(descriptor, index)
        return decodeString()
    }

    override fun decodeInlineElement(descriptor: SerialDescriptor, index: Int): Decoder {
        pushElementTag(descriptor, index)
        return this
    }

    @Suppress("UNCHECKED_CAST")
    override fun <T> decodeSerializableElement(
        descriptor: SerialDescriptor,
        index: Int,
        deserializer: DeserializationStrategy<T>,
        previousValue: T?
    ): T {
        pushElementTag(descriptor, index)
        return DeserializeLambda(this, deserializer, previousValue, 1).invoke() as T
    }

    @Suppress("UNCHECKED_CAST")
    override fun <T : Any> decodeNullableSerializableElement(
        descriptor: SerialDescriptor,
        index: Int,
        deserializer: DeserializationStrategy<T?>,
        previousValue: T?
    ): T? {
        pushElementTag(descriptor, index)
        // A null element is used up here, so its tag does not stay pending.
        if (!decodeNotNullMark()) return decodeNull()
        return DeserializeLambda(this, deserializer, previousValue, 0).invoke() as T?
    }
}
