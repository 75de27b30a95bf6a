/*
 * A serializer for a key and a value that picks one of two descriptor shapes by kind. Both shapes
 * reuse the key and value serializers' descriptors. Encoding and decoding come from
 * KeyValueSerializer.
 */
package unnamed

import kotlinx.serialization.KSerializer
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.descriptors.buildClassSerialDescriptor

/**
 * Serializer of a key and a value: kind 0 reads and writes a Map.Entry (elements "key" and
 * "value"), any other kind a Pair (elements "first" and "second").
 */
class MapEntryOrPairSerializer(
    keySerializer: KSerializer<Any>,
    valueSerializer: KSerializer<Any>,
    val kind: Int
) : KeyValueSerializer(keySerializer, valueSerializer) {
    /**
     * The shape is chosen once, when the object is built. Kind 0 names the elements key and value,
     * while any other kind, such as 1 or 5, names them first and second. Formats that write
     * element names therefore see different field names for the same data.
     */
    override val descriptor: SerialDescriptor =
        if (kind == 0) {
            buildClassSerialDescriptor("kotlin.collections.Map.Entry") {
                element("key", keySerializer.descriptor)
                element("value", valueSerializer.descriptor)
            }
        } else {
            buildClassSerialDescriptor("kotlin.Pair") {
                element("first", keySerializer.descriptor)
                element("second", valueSerializer.descriptor)
            }
        }
}
