/*
 * Supplies a SerialDescriptor on demand as a no-argument function. The two-argument constructor
 * picks variant 0, which returns the owner's own descriptor when it has one and otherwise builds
 * an enum descriptor from the owner's constants. The one-argument constructor picks variant 1,
 * which calls JsonSupport.buildSerialDescriptor on each call to make an OBJECT-kind descriptor
 * named kotlin.Unit with no element descriptors.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package unnamed

import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.descriptors.StructureKind
import kotlinx.serialization.internal.EnumDescriptor

class DescriptorFactory : () -> SerialDescriptor {
    val variant: Int
    val serialName: String
    val owner: EnumTypeSerializer

    constructor(owner: EnumTypeSerializer) {
        variant = 1
        serialName = "kotlin.Unit"
        this.owner = owner
    }

    constructor(owner: EnumTypeSerializer, serialName: String) {
        variant = 0
        this.owner = owner
        this.serialName = serialName
    }

    fun createDescriptor(): SerialDescriptor {
        when (variant) {
            0 -> {
                var descriptor = owner.descriptor as SerialDescriptor?
                if (descriptor == null) {
                    // Build an enum descriptor from the constant names when none was supplied
                    @Suppress("UNCHECKED_CAST")
                    val values = owner.values as Array<Enum<*>>
                    // The element count is fixed to the number of constants, and each constant's
                    // name is added in declaration order. For example, constants A and B give
                    // element 0 "A" and element 1 "B".
                    val enumDescriptor = EnumDescriptor(serialName, values.size)
                    descriptor = enumDescriptor
                    for (value in values) {
                        enumDescriptor.addElement(value.name, false)
                    }
                }
                return descriptor
            }

            else -> {
                return JsonSupport.buildSerialDescriptor(
                    serialName,
                    StructureKind.OBJECT,
                    arrayOf<SerialDescriptor>(),
                    SerializerLambdas(owner, 7),
                )
            }
        }
    }

    override fun invoke(): SerialDescriptor {
        return createDescriptor()
    }
}
