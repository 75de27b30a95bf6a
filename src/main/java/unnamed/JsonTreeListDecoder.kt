/*
 * Decodes a JsonTreeArray as a list. Each element's position is used as its tag, so element names
 * are "0", "1" and so on, and currentElement turns the tag back into an index.
 */
package unnamed

import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.CompositeDecoder
import kotlinx.serialization.json.Json

class JsonTreeListDecoder(json: Json, private val value: JsonTreeArray) : AbstractJsonTreeDecoder(json) {

    private val size: Int = value.size
    private var currentIndex: Int = -1

    override fun elementName(desc: SerialDescriptor, index: Int): String = index.toString()

    override fun currentElement(tag: String): JsonTreeElement = value[tag.toInt()]

    /**
     * currentIndex starts at -1, so a two-element array yields 0, 1, then DECODE_DONE. An empty
     * array yields DECODE_DONE at once.
     */
    override fun decodeElementIndex(descriptor: SerialDescriptor): Int =
        if (currentIndex < size - 1) ++currentIndex else CompositeDecoder.DECODE_DONE

    override fun currentObject() = value
}
