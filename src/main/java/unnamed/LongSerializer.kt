/*
 * Serializes Long values one to one as a LONG primitive: serialize hands the value to encodeLong
 * and deserialize returns decodeLong's result, so the format alone decides the wire form.
 */
package unnamed

import kotlinx.serialization.KSerializer
import kotlinx.serialization.descriptors.PrimitiveKind
import kotlinx.serialization.descriptors.PrimitiveSerialDescriptor
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder

internal object LongSerializer :
    KSerializer<Long> {

    // The descriptor defines the names and types
    // of properties of the persistent type
    override val descriptor: SerialDescriptor =
        PrimitiveSerialDescriptor("kotlin.Long", PrimitiveKind.LONG)

    override fun serialize(encoder: Encoder, value: Long) {
        encoder.encodeLong(value)
    }

    /**
     * Malformed input fails inside the decoder; nothing is caught here.
     */
    override fun deserialize(decoder: Decoder): Long {
        return decoder.decodeLong()
    }

}
