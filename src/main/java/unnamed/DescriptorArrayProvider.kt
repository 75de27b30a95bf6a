/*
 * Lazily builds one object-kind serial descriptor per element index below count, named prefix, a
 * dot and that element's name, for example Foo.A.
 */
package unnamed

import kotlinx.serialization.InternalSerializationApi
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.descriptors.StructureKind
import kotlinx.serialization.descriptors.buildSerialDescriptor

@OptIn(InternalSerializationApi::class)
internal class DescriptorArrayProvider(val count: Int, val prefix: String, val owner: NamedDescriptor) : () -> Array<SerialDescriptor> {
    override fun invoke(): Array<SerialDescriptor> {
        val size = count
        return Array(size) { i -> buildSerialDescriptor("$prefix.${owner.getElementName(i)}", StructureKind.OBJECT) }
    }
}
