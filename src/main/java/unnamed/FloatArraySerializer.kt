/*
 * Encodes a FloatArray as indexed float elements. Decoding appends each element to a growable
 * FloatArrayBuilder, and the PrimitiveArraySerializer base class handles the collection framing.
 */
package unnamed

import kotlinx.serialization.builtins.serializer
import kotlinx.serialization.encoding.CompositeDecoder
import kotlinx.serialization.encoding.CompositeEncoder

/**
 * Serializer for [FloatArray].
 */
public object FloatArraySerializer : PrimitiveArraySerializer<Float, FloatArray, FloatArrayBuilder>(Float.serializer()) {
    override fun FloatArray.collectionSize() = size
    override fun FloatArray.toBuilder(): FloatArrayBuilder = FloatArrayBuilder(this)
    override fun writeContent(encoder: CompositeEncoder, content: FloatArray, size: Int) {
        // Writes only the first size elements, each at its own index in the descriptor.
        for (i in 0 until size) encoder.encodeFloatElement(descriptor, i, content[i])
    }

    override fun empty(): FloatArray = FloatArray(0)
    override fun readElement(decoder: CompositeDecoder, index: Int, builder: FloatArrayBuilder, checkIndex: Boolean) {
        val value = decoder.decodeFloatElement(descriptor, index)
        // The buffer grows before the write so position stays in range. Elements are appended in
        // decode order, and index only addresses the descriptor.
        builder.ensureCapacity()
        builder.buffer[builder.position++] = value
    }
}
