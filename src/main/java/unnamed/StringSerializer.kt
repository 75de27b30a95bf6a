package unnamed

/**
 * Maps a String straight to the format's primitive string value.
 */
object StringSerializer : KSerializer<String> {

    override val descriptor: SerialDescriptor =
        PrimitiveDescriptor("kotlin.String", PrimitiveKinds.STRING)

    override fun deserialize(decoder: Decoder): String = decoder.decodeString()

    override fun serialize(encoder: Encoder, value: String) {
        encoder.encodeString(value)
    }
}
