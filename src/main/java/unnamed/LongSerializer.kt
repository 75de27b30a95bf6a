package unnamed

/**
 * Holds no state, so one shared instance serves every Long value.
 */
internal object LongSerializer :
    KSerializer<Long> {

    // The descriptor defines the names and types
    // of properties of the persistent type
    override val descriptor: SerialDescriptor =
        PrimitiveDescriptor("kotlin.Long", PrimitiveKinds.LONG)

    override fun serialize(encoder: Encoder, value: Long) {
        encoder.q(value)
    }

    override fun deserialize(decoder: Decoder): Long {
        return decoder.o()
    }

}
