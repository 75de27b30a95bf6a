/*
 * Serializes the JSON tree types under the descriptor name kotlinx uses for JsonElement, declared
 * as a sealed polymorphic kind. Both directions need a JSON-specific encoder or decoder. Reading
 * delegates to the decoder's tree reader. Writing picks the primitive, object or array serializer
 * by the value's runtime type.
 */
package unnamed

import kotlinx.serialization.KSerializer
import kotlinx.serialization.descriptors.PolymorphicKind
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder

@Suppress("FunctionName")
internal object JsonElementSerializer : KSerializer<JsonTreeElement> {

    override val descriptor: SerialDescriptor = JsonSupport.buildSerialDescriptor(
        "kotlinx.serialization.json.JsonElement", PolymorphicKind.SEALED,
        arrayOf(), PaModules.jsonSerializerBuilder
    )

    override fun deserialize(decoder: Decoder): JsonTreeElement =
        JsonSupport.asJsonDecoder(decoder).decodeJsonElement()

    override fun serialize(encoder: Encoder, value: JsonTreeElement) {
        // Checked before dispatch, so a non-JSON encoder fails before anything is written.
        JsonSupport.requireJsonEncoder(encoder)
        when (value) {
            is FormattedContent -> encoder.encodeSerializableValue(JsonTreePrimitiveSerializer, value)
            is ReadOnlyMapWrapper -> encoder.encodeSerializableValue(JsonTreeObjectSerializer, value)
            is JsonTreeArray -> encoder.encodeSerializableValue(JsonTreeArraySerializer, value)
        }
    }
}
