package unnamed

import kotlinx.serialization.KSerializer

/**
 * One cached serializer of [SerializerRegistry].
 */
class SerializerHolder(@JvmField val serializer: KSerializer<*>)
