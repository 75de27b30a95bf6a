/*
 * Decodes from a tree object in one of two modes. As a class, it yields only the descriptor
 * indices whose names are present. As a map, it yields 2n indices for n keys, and currentElement
 * turns each index back into a key or a value.
 */
package unnamed

import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.CompositeDecoder
import kotlinx.serialization.json.Json

/**
 * Decodes a JSON object: as a class, element by element of the descriptor that the object has,
 * or, with [isMap], as a map whose keys and values come in turn.
 */
class JsonTreeObjectDecoder(
    json: Json,
    private val value: ReadOnlyMapWrapper,
    private val isMap: Boolean
) : AbstractJsonTreeDecoder(json) {
    /**
     * The key order is captured once, so the mapping from index to key stays fixed while decoding.
     */
    private val keys: List<String> = value.keys.toList()
    private var position = 0

    override fun elementName(desc: SerialDescriptor, index: Int): String =
        if (isMap) index.toString() else desc.getElementName(index)

    override fun currentElement(tag: String): JsonTreeElement {
        if (!isMap) return value.getValue(tag)
        // Even positions are keys, odd ones the values of the key before them.
        val index = tag.toInt()
        val key = keys[index / 2]
        // With keys a and b, tags 0, 1, 2 and 3 give the key a as a quoted string, a's value, the
        // key b, and then b's value.
        return if (index % 2 == 0) FormattedBody(key, true) else value.getValue(key)
    }

    override fun decodeElementIndex(descriptor: SerialDescriptor): Int {
        if (isMap) return if (position < keys.size * 2) position++ else CompositeDecoder.DECODE_DONE
        // Elements the object does not have are left to their default values.
        while (position < descriptor.elementsCount) {
            val index = position++
            if (value.containsKey(descriptor.getElementName(index))) return index
        }
        return CompositeDecoder.DECODE_DONE
    }

    override fun currentObject(): JsonTreeElement = value
}
