/*
 * Reads and writes a two-element structure, index 0 the key and index 1 the value. A subclass's
 * kind picks the Kotlin type: 0 means Map.Entry, and any other value means Pair.
 */
package unnamed

import kotlinx.serialization.KSerializer
import kotlinx.serialization.SerializationException
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder

abstract class KeyValueSerializer(
    val keySerializer: KSerializer<Any>,
    val valueSerializer: KSerializer<Any>
) : KSerializer<Any> {

    override fun deserialize(decoder: Decoder): Any {
        // Relies on the subclass being a MapEntryOrPairSerializer; any other subclass throws
        // ClassCastException here.
        val serializer = this as MapEntryOrPairSerializer
        val descriptor = serializer.descriptor
        val composite = decoder.beginStructure(descriptor)
        // Its result is not used; elements are always read through decodeElementIndex below, so
        // they may come in any order.
        composite.decodeSequentially()
        // The Unset marker tells a missing element apart from one that was decoded as null.
        var key: Any? = Unset
        var value: Any? = Unset
        while (true) {
            when (val index = composite.decodeElementIndex(descriptor)) {
                // no more elements
                -1 -> break
                0 -> key = composite.decodeNullableSerializableElement(descriptor, index, keySerializer, null)
                // A repeated index overwrites the earlier value, so the last one wins.
                1 -> value = composite.decodeNullableSerializableElement(descriptor, index, valueSerializer, null)
                else -> throw SerializationException("Invalid index: $index")
            }
        }
        composite.endStructure(descriptor)
        if (key === Unset) throw SerializationException("Element 'key' is missing")
        if (value === Unset) throw SerializationException("Element 'value' is missing")
        // Example: key "a" and value 1 give ImmutableMapEntry("a", 1) when kind is 0, else
        // Pair("a", 1).
        return when (serializer.kind) {
            0 -> ImmutableMapEntry(key, value)
            else -> key to value
        }
    }

    override fun serialize(encoder: Encoder, element: Any) {
        val serializer = this as MapEntryOrPairSerializer
        val descriptor = serializer.descriptor
        val composite = encoder.beginStructure(descriptor)
        val key = when (serializer.kind) {
            // The element must match the kind (an entry for 0, a pair otherwise), or the cast
            // throws ClassCastException.
            0 -> (element as Map.Entry<*, *>).key
            else -> (element as Pair<*, *>).first
        }
        composite.encodeNullableSerializableElement(descriptor, 0, keySerializer, key)
        val value = when (serializer.kind) {
            0 -> (element as Map.Entry<*, *>).value
            else -> (element as Pair<*, *>).second
        }
        composite.encodeNullableSerializableElement(descriptor, 1, valueSerializer, value)
        composite.endStructure(descriptor)
    }
}
