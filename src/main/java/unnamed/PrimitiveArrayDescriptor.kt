/*
 * Describes an array of a primitive type, named after the element's serial name with "Array"
 * appended.
 */
package unnamed

import kotlinx.serialization.descriptors.SerialDescriptor

@Suppress("UNCHECKED_CAST")
internal class PrimitiveArrayDescriptor(primitive: SerialDescriptor) : ArrayDescriptorBase(primitive) {
    private val arrayName: String = primitive.serialName + "Array"

    override val serialName: String
        get() = arrayName
}
