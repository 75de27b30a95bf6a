/*
 * ClassValue calls computeValue on a class's first lookup and returns the stored holder on later
 * lookups.
 */
package unnamed

/**
 * Per-class cache of [SerializerRegistry]: the serializer of a class is computed once by the
 * registry's compute function.
 */
class ClassCache(private val registry: SerializerRegistry) : ClassValue<SerializerHolder>() {
    override fun computeValue(type: Class<*>): SerializerHolder = SerializerHolder(registry.compute(type.kotlin))
}
