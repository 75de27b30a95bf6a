package unnamed

import kotlinx.serialization.KSerializer
import kotlinx.serialization.descriptors.PolymorphicKind
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import unnamed.JsonTreeArray as JsonArray
import unnamed.JsonTreeArraySerializer as JsonArraySerializer
import unnamed.JsonTreeElement as JsonElement
import unnamed.JsonTreeObjectSerializer as JsonObjectSerializer
import unnamed.JsonTreePrimitiveSerializer as JsonPrimitiveSerializer

@Suppress("FunctionName")
internal object JsonElementSerializer : KSerializer<JsonElement> {

    /**
     * Sealed kind: each value is written by the serializer of its concrete subtype.
     */
    override val descriptor: SerialDescriptor = JsonSupport.buildSerialDescriptor(
        "kotlinx.serialization.json.JsonElement", PolymorphicKind.SEALED,
        arrayOf(), PaModules.jsonSerializerBuilder
    )

    /**
     * Works only with a JSON decoder.
     */
    override fun deserialize(decoder: Decoder): JsonElement =
        JsonSupport.asJsonDecoder(decoder).decodeJsonElement()

    override fun serialize(encoder: Encoder, value: JsonElement) {
        // Fails before writing anything when the encoder is not a JSON encoder.
        JsonSupport.requireJsonEncoder(encoder)
        when (value) {
            is FormattedContent -> encoder.encodeSerializableValue(JsonPrimitiveSerializer, value)
            is ReadOnlyMapWrapper -> encoder.encodeSerializableValue(JsonObjectSerializer, value)
            is JsonArray -> encoder.encodeSerializableValue(JsonArraySerializer, value)
        }
    }
}
