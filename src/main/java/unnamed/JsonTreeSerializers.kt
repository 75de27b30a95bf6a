/*
 * Makes the tree element types serializable by delegating to kotlinx's own JsonPrimitive,
 * JsonObject and JsonArray serializers and reusing their descriptors. Serializing converts the
 * tree value with JsonTreeBridge.toFormat and casts it to the expected element type. Deserializing
 * decodes the library element and converts it back with fromFormat.
 */
package unnamed

import kotlinx.serialization.KSerializer
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonNull
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.JsonUnquotedLiteral

// Serializers of the JSON tree elements: each element is read and written as the JSON format's
// own element of the same shape.

object JsonTreePrimitiveSerializer : KSerializer<FormattedContent> {
    override val descriptor: SerialDescriptor = JsonPrimitive.serializer().descriptor

    /**
     * A primitive whose unquoted content is the text null converts to JsonNull. The cast to
     * JsonPrimitive accepts it, since JsonNull is a JsonPrimitive.
     */
    override fun serialize(encoder: Encoder, value: FormattedContent) =
        encoder.encodeSerializableValue(JsonPrimitive.serializer(), JsonTreeBridge.toFormat(value) as JsonPrimitive)

    override fun deserialize(decoder: Decoder): FormattedContent =
        JsonTreeBridge.fromFormat(decoder.decodeSerializableValue(JsonPrimitive.serializer())) as FormattedContent
}

object JsonTreeObjectSerializer : KSerializer<ReadOnlyMapWrapper> {
    override val descriptor: SerialDescriptor = JsonObject.serializer().descriptor

    override fun serialize(encoder: Encoder, value: ReadOnlyMapWrapper) =
        encoder.encodeSerializableValue(JsonObject.serializer(), JsonTreeBridge.toFormat(value) as JsonObject)

    override fun deserialize(decoder: Decoder): ReadOnlyMapWrapper =
        JsonTreeBridge.fromFormat(decoder.decodeSerializableValue(JsonObject.serializer())) as ReadOnlyMapWrapper
}

object JsonTreeArraySerializer : KSerializer<JsonTreeArray> {
    override val descriptor: SerialDescriptor = JsonArray.serializer().descriptor

    override fun serialize(encoder: Encoder, value: JsonTreeArray) =
        encoder.encodeSerializableValue(JsonArray.serializer(), JsonTreeBridge.toFormat(value) as JsonArray)

    override fun deserialize(decoder: Decoder): JsonTreeArray =
        JsonTreeBridge.fromFormat(decoder.decodeSerializableValue(JsonArray.serializer())) as JsonTreeArray
}

/**
 * Converts between JSON tree elements and the JSON format's elements.
 */
object JsonTreeBridge {
    /**
     * Quoted content is checked first, so a quoted string whose text is null stays a string. Only
     * unquoted null text becomes JsonNull, and other unquoted text, such as 3.5, is written
     * verbatim as an unquoted literal.
     */
    fun toFormat(element: JsonTreeElement): JsonElement = when (element) {
        is ReadOnlyMapWrapper -> JsonObject(element.content.mapValues { toFormat(it.value) })
        is JsonTreeArray -> JsonArray(element.map { toFormat(it) })
        is FormattedBody -> when {
            element.prettyPrint -> JsonPrimitive(element.content)
            element.content == "null" -> JsonNull
            else -> JsonUnquotedLiteral(element.content)
        }
        is FormattedContent -> JsonUnquotedLiteral(element.content)
        else -> throw IllegalArgumentException("Unknown JSON tree element ${element::class}")
    }

    /**
     * The when covers the sealed JsonElement, so no else is needed. JsonNull arrives as a
     * primitive with content null and isString false, and toFormat turns it back into JsonNull.
     */
    fun fromFormat(element: JsonElement): JsonTreeElement = when (element) {
        is JsonObject -> ReadOnlyMapWrapper(element.mapValues { fromFormat(it.value) })
        is JsonArray -> JsonTreeArray(element.map { fromFormat(it) })
        is JsonPrimitive -> FormattedBody(element.content, element.isString)
    }
}
