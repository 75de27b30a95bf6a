package unnamed

/**
 * Writing needs a tag already on the stack, since TaggedEncoder's encodeTaggedBoolean pops one.
 */
object BooleanSerializer : KSerializer<Boolean> {
    override val descriptor: SerialDescriptor = PrimitiveDescriptor("kotlin.Boolean", PrimitiveKinds)

    override fun deserialize(decoder: Decoder3): Boolean = decoder.decodeBoolean()
    override fun serialize(encoder: Encoder, value: Boolean) = encoder.encodeTaggedBoolean(value)

}
