/*
 * A kotlinx.serialization encoder that builds JSON trees. Each primitive is stored in content
 * under its tag. Each nested list, map or object gets a child encoder, and the child's finished
 * tree is stored under the parent's tag, so a value becomes nested maps and arrays.
 */
package unnamed

import kotlinx.serialization.SerializationStrategy
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.descriptors.StructureKind
import kotlinx.serialization.json.Json
import kotlinx.serialization.modules.SerializersModule

/**
 * Encodes a value into a tree of JSON elements, handed to [consumer] when its structure ends.
 * Kind 0 builds an object whose elements are named by their tags, kind 2 an array in element
 * order; kind 1 is a map, built by [JsonObjectBuilder].
 */
open class TreeEncoder(
    @JvmField val json: Json,
    @JvmField val consumer: (JsonTreeElement) -> Unit,
    @JvmField val kind: Int
) : TaggedEncoder() {
    /**
     * Insertion-ordered, which sets both the key order of objects and the element order of arrays.
     * A repeated key keeps its first place but takes the last value.
     */
    val content: MutableMap<String, JsonTreeElement> = LinkedHashMap()

    override val serializersModule: SerializersModule
        get() = json.serializersModule

    open fun putNode(key: String, element: JsonTreeElement) {
        content[key] = element
    }

    /**
     * Kind 1 also takes the map form here.
     */
    open fun buildNode(): JsonTreeElement =
        if (kind == 2) JsonTreeArray(content.values.toList()) else ReadOnlyMapWrapper(content)

    fun putValue(tag: String, element: JsonTreeElement) = putNode(tag, element)

    fun emit(key: String, element: JsonTreeElement) = putNode(key, element)

    fun currentValue(): JsonTreeElement = buildNode()

    /**
     * Encoder of an inline value: an unsigned number is written under the pending tag as an
     * unquoted number; any other inline value is written by this encoder under that tag.
     */
    fun beginChild(descriptor: SerialDescriptor): kotlinx.serialization.encoding.Encoder =
        if (descriptor.isInline && descriptor.serialName in UNSIGNED_NAMES) UnsignedStringEncoder(this, popTag() as String) else this

    /**
     * The encoder of a structure or inline value named [tag]: its tree becomes the element
     * [tag] of this one.
     */
    override fun beginTaggedElement(tag: Any, descriptor: SerialDescriptor): kotlinx.serialization.encoding.Encoder {
        // An inline value puts its tag back on the stack, either for the value's own encode call
        // or, when unsigned, for beginChild to take. A UInt field "count" ends up as an unquoted
        // number under "count".
        if (descriptor.isInline) {
            pushTag(tag)
            return beginChild(descriptor)
        }
        // The child hands over its finished tree here, so the tree lands in this encoder's content
        // under tag.
        val childConsumer: (JsonTreeElement) -> Unit = { node -> putNode(tag as String, node) }
        return when (descriptor.kind) {
            // List kinds become arrays, map kinds go to JsonObjectBuilder, and every other kind,
            // classes included, becomes an object.
            StructureKind.LIST -> TreeEncoder(json, childConsumer, 2)
            StructureKind.MAP -> JsonObjectBuilder(json, childConsumer)
            else -> TreeEncoder(json, childConsumer, 0)
        }
    }

    override fun encodeTaggedFloat(tag: Any, value: Float) = putValue(tag as String, primitiveValue(value))

    override fun encodeTaggedDouble(tag: Any, value: Double) = putValue(tag as String, primitiveValue(value))

    override fun <T> encodeTaggedSerializable(serializer: SerializationStrategy<T>, value: T) {
        serializer.serialize(this, value)
    }

    /**
     * A null is written as an explicit JSON null under the current tag rather than being left out.
     */
    override fun encodeNull() = putValue(popTag() as String, primitiveValue(null))

    override fun <T : Any> encodeNullableSerializableElement(
        descriptor: SerialDescriptor,
        index: Int,
        serializer: SerializationStrategy<T>,
        value: T?
    ) {
        pushTag(getTag(descriptor, index))
        // Example: a null field "name" stores a JSON null under "name"; a non-null one is
        // serialized while the pushed tag is still current.
        if (value == null) encodeNull() else encodeTaggedSerializable(serializer, value)
    }

    private companion object {
        /**
         * Matched against an inline descriptor's serial name to spot unsigned numbers.
         */
        val UNSIGNED_NAMES = setOf("kotlin.UInt", "kotlin.ULong", "kotlin.UByte", "kotlin.UShort")
    }
}
