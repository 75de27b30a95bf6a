/*
 * Serializes the kotlinx JsonNull value, accepting only JSON encoders and decoders: writing emits
 * null, and reading requires the null literal.
 */
package unnamed

import kotlinx.serialization.KSerializer
import kotlinx.serialization.descriptors.SerialKind
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.json.JsonNull

object JsonNullSerializer : KSerializer<JsonNull> {
    /**
     * An ENUM-kind descriptor with no elements, under the JsonNull class name.
     */
    override val descriptor =
        JsonSupport.buildSerialDescriptor("kotlinx.serialization.json.JsonNull", SerialKind.ENUM, arrayOf()) {}

    override fun deserialize(decoder: Decoder): JsonNull {
        decoder.verifyJsonDecoder()
        // Any non-null token fails here before anything is consumed, and the error always reports
        // position 0.
        if (decoder.isNotNullLiteral()) throw JsonDecodingException("Expected 'null' literal", 0)
        decoder.consumeNull()
        return JsonNull
    }

    override fun serialize(encoder: Encoder, value: JsonNull) {
        encoder.verifyJsonEncoder()
        encoder.encodeNull()
    }
}
