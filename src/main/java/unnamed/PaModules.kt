package unnamed

import kotlinx.serialization.descriptors.ClassSerialDescriptorBuilder
import kotlinx.serialization.json.JsonNull

/**
 * Descriptor builders of the JSON tree serializers.
 */
object PaModules {
    /**
     * The cases of a JSON tree element; each case's descriptor is built on first use.
     */
    val jsonSerializerBuilder: ClassSerialDescriptorBuilder.() -> Unit = {
        element("JsonPrimitive", LazySerialDescriptor { JsonTreePrimitiveSerializer.descriptor })
        element("JsonNull", LazySerialDescriptor { JsonNull.serializer().descriptor })
        element("JsonLiteral", LazySerialDescriptor { JsonTreePrimitiveSerializer.descriptor })
        element("JsonObject", LazySerialDescriptor { JsonTreeObjectSerializer.descriptor })
        element("JsonArray", LazySerialDescriptor { JsonTreeArraySerializer.descriptor })
    }
}
