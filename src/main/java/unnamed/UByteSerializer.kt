package unnamed

import kotlinx.serialization.KSerializer
import kotlinx.serialization.builtins.serializer

/**
 * The serializer of a single [UByte].
 */
val UByteSerializer: KSerializer<UByte> = UByte.serializer()
