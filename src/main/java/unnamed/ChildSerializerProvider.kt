/*
 * typeParametersSerializers defaults to an empty array, so classes without type parameters need
 * only childSerializers.
 */
package unnamed

import kotlinx.serialization.KSerializer

/**
 * Serializer of a class that hands out the serializers of its properties and of its type
 * parameters, in declaration order.
 */
interface ChildSerializerProvider {
    fun childSerializers(): Array<KSerializer<*>>

    fun typeParametersSerializers(): Array<KSerializer<*>> = emptyArray()
}
