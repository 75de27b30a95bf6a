/*
 * Holds shared guards and factories for the JSON serializers. The encoder and decoder checks
 * reject any format but Json with IllegalStateException naming the actual class. The descriptor
 * builder forwards to kotlinx's builder, and JsonTreeReader turns a JsonDecoder's next element
 * into this code's tree through JsonTreeBridge.
 */
package unnamed

import kotlinx.serialization.InternalSerializationApi
import kotlinx.serialization.SerializationException
import kotlinx.serialization.descriptors.ClassSerialDescriptorBuilder
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.descriptors.SerialKind
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.json.JsonDecoder
import kotlinx.serialization.json.JsonEncoder

/**
 * Checks used by dispatchers, and helpers of the JSON tree encoders and decoders.
 */
object JsonSupport {
    fun checkParallelism(parallelism: Int) {
        // Zero or a negative level fails with IllegalArgumentException; for example, 0 gives a
        // message ending in "got 0".
        require(parallelism >= 1) { "Expected positive parallelism level, but got $parallelism" }
    }

    /**
     * The type parameters are spread into the library's varargs. kotlinx requires a non-blank
     * serial name and rejects StructureKind.CLASS here.
     */
    @OptIn(InternalSerializationApi::class)
    fun buildSerialDescriptor(
        serialName: String,
        kind: SerialKind,
        typeParameters: Array<SerialDescriptor>,
        builder: ClassSerialDescriptorBuilder.() -> Unit
    ): SerialDescriptor =
        kotlinx.serialization.descriptors.buildSerialDescriptor(serialName, kind, *typeParameters, builder = builder)

    fun asJsonDecoder(decoder: Decoder): JsonTreeReader =
        JsonTreeReader(decoder as? JsonDecoder ?: throw IllegalStateException(
            "This serializer can be used only with Json format. Expected Decoder to be JsonDecoder, got ${decoder::class}"
        ))

    fun requireJsonEncoder(encoder: Encoder): JsonEncoder =
        encoder as? JsonEncoder ?: throw IllegalStateException(
            "This serializer can be used only with Json format. Expected Encoder to be JsonEncoder, got ${encoder::class}"
        )

    /**
     * Returns the exception rather than throwing it, so the caller decides where it is thrown.
     */
    fun invalidKeyKindException(keyDescriptor: SerialDescriptor): SerializationException = SerializationException(
        "Value of type '${keyDescriptor.serialName}' can't be used in JSON as a key in the map. " +
            "It should have either primitive or enum kind, but its kind is '${keyDescriptor.kind}'.\n" +
            "Use 'allowStructuredMapKeys = true' in 'Json {}' builder to convert such maps to [key1, value1, key2, value2,...] arrays."
    )
}

/**
 * Reads JSON tree elements from a JSON decoder.
 */
class JsonTreeReader(private val decoder: JsonDecoder) {
    /**
     * Reads one whole element from the Json decoder and converts it recursively into tree
     * elements.
     */
    fun decodeJsonElement(): JsonTreeElement = JsonTreeBridge.fromFormat(decoder.decodeJsonElement())
}
