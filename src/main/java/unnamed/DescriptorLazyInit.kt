package unnamed

import kotlinx.serialization.KSerializer
import kotlinx.serialization.descriptors.SerialDescriptor

/**
 * The lazily computed parts of a [GeneratedClassDescriptor]: kind 1 gives the serializers of its
 * elements, kind 2 the descriptors of its type parameters, any other kind its hash code.
 */
class DescriptorLazyInit(private val descriptor: GeneratedClassDescriptor, private val kind: Int) : () -> Any? {
    override fun invoke(): Any? = when (kind) {
        1 -> descriptor.generatedSerializer?.childSerializers() ?: emptyArray<KSerializer<*>>()
        2 -> descriptor.generatedSerializer?.typeParametersSerializers()?.map { it.descriptor }?.toTypedArray() ?: emptyArray<SerialDescriptor>()
        else -> hashCodeOf(descriptor, descriptor.typeParameterDescriptors.value as Array<*>)
    }

    // Name, type parameters, then the serial names and the kinds of the elements, in order.
    private fun hashCodeOf(descriptor: SerialDescriptor, typeParams: Array<*>): Int {
        var result = descriptor.serialName.hashCode()
        result = 31 * result + typeParams.contentHashCode()
        var namesHash = 1
        var kindsHash = 1
        for (index in 0 until descriptor.elementsCount) {
            val element = descriptor.getElementDescriptor(index)
            namesHash = 31 * namesHash + element.serialName.hashCode()
            kindsHash = 31 * kindsHash + element.kind.hashCode()
        }
        result = 31 * result + namesHash
        result = 31 * result + kindsHash
        return result
    }
}
