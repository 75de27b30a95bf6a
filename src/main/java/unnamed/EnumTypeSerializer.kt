/*
 * Holds an enum's constants and its optional descriptor. It also supplies a descriptor-builder
 * callback that accepts only kind 7 and then leaves the builder untouched.
 */
package unnamed

import kotlinx.serialization.descriptors.ClassSerialDescriptorBuilder
import kotlinx.serialization.descriptors.SerialDescriptor

/**
 * The parts of an enum's serializer that its descriptor is made from: the enum's constants, in
 * declaration order, and the descriptor it was given, if any.
 */
class EnumTypeSerializer(
    @JvmField val values: Array<out Enum<*>>,
    @JvmField val descriptor: SerialDescriptor?
)

/**
 * The builder of a descriptor made for [owner]; [kind] 7 is an object's descriptor, which has no
 * elements and carries no annotations, so it adds nothing.
 */
class SerializerLambdas(
    @Suppress("unused") private val owner: Any,
    private val kind: Int
) : (ClassSerialDescriptorBuilder) -> Unit {
    override fun invoke(builder: ClassSerialDescriptorBuilder) {
        // Any other kind throws IllegalArgumentException when the builder runs. Kind 7 passes the
        // check and returns without adding anything.
        require(kind == 7) { "Unknown descriptor builder $kind" }
    }
}
