/*
 * Decodes a value with the given strategy when invoked. In mode 0 it first reads the not-null mark
 * and returns null when the mark says absent. Any other mode decodes directly.
 */
package unnamed

import kotlinx.serialization.DeserializationStrategy
import kotlinx.serialization.encoding.Decoder

class DeserializeLambda(
    private val decoder: Decoder,
    private val deserializer: DeserializationStrategy<*>,
    private val value: Any?,
    private val mode: Int
) : Function0<Any?> {

    override fun invoke(): Any? {
        if (this.mode == 0) {
            return if (decoder.decodeNotNullMark()) {
                decoder.decodeSerializableValue(this.deserializer)
            } else {
                null
            }
        } else {
            val decoder = this.decoder
            return decoder.decodeSerializableValue(this.deserializer)
        }
    }
}
