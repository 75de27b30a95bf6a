/*
 * Serializes a UByteArray as a run of inline byte elements: each unsigned byte is written as a
 * signed Byte and turned back on reading, so 255u is sent as -1 and read back as 255u.
 */
package unnamed

import kotlinx.serialization.encoding.CompositeDecoder
import kotlinx.serialization.encoding.CompositeEncoder

public object UByteArraySerializer : PrimitiveArraySerializer<UByte, UByteArray, UByteArrayBuilder>(UByteSerializer) {
    override fun UByteArray.collectionSize(): Int = size
    override fun readElement(decoder: CompositeDecoder, index: Int, builder: UByteArrayBuilder, checkIndex: Boolean) {
        val value = decoder.decodeInlineElement(descriptor, index).decodeByte().toUByte()
        // Grows the buffer when needed before the write at position, which then moves one step
        // forward.
        builder.ensureCapacity()
        builder.buffer[builder.position++] = value
    }

    override fun UByteArray.toBuilder(): UByteArrayBuilder = UByteArrayBuilder(this)
    override fun empty(): UByteArray = UByteArray(0)
    override fun writeContent(encoder: CompositeEncoder, content: UByteArray, size: Int) {
        // Writes only the first size elements, in index order, each at its own element index.
        for (i in 0 until size) {
            encoder.encodeInlineElement(descriptor, i).encodeByte(content.get(i).toByte())
        }
    }
}
