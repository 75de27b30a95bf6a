package unnamed

class DeserializeLambda(
    private val decoder: Decoder,
    private val deserializer: DeserializationStrategy<*>,
    private val value: Any?,
    private val mode: Int
) : Function0<Any?> {

    override fun invoke(): Any? {
        // Mode 0 reads the not-null mark first and yields null when it is absent. Other modes
        // always decode.
        if (this.mode == 0) {
            return if (decoder.decodeNotNullMark()) {
                SerializationUtils.decodeSerializable(decoder as AbstractJsonTreeDecoder, this.deserializer)
            } else {
                null
            }
        } else {
            val decoder = this.decoder as AbstractJsonTreeDecoder
            return SerializationUtils.decodeSerializable(decoder, this.deserializer)
        }
    }
}
