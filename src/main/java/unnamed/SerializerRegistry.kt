/*
 * Caches one serializer holder per Java class, computing it with compute on a miss. Mode 1 uses a
 * ConcurrentHashMap; other modes use a ClassCache built around this registry.
 */
package unnamed

import java.util.concurrent.ConcurrentHashMap
import kotlin.reflect.KClass
import kotlinx.serialization.KSerializer

/**
 * A cache of serializers for arbitrary types.
 */
class SerializerRegistry(
    val mode: Int,
    val compute: (KClass<*>) -> KSerializer<*>
) {
    val cache: Any =
        when (mode) {
            1 -> ConcurrentHashMap<Class<*>, SerializerHolder>()
            else -> ClassCache(this)
        }

    @Suppress("UNCHECKED_CAST")
    fun serializerFor(key: KClass<*>): KSerializer<*> = when (mode) {
        0 -> (cache as ClassCache).get(key.java).serializer
        else -> {
            val cache = this.cache as ConcurrentHashMap<Class<*>, SerializerHolder>
            val cls = key.java
            (cache[cls] ?: run {
                val serializer = SerializerHolder(compute(key))
                // If another thread stored first, putIfAbsent returns that holder, so all callers
                // share one; compute may still run twice.
                cache.putIfAbsent(cls, serializer) ?: serializer
            }).serializer
        }
    }
}
