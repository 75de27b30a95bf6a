/*
 * Serializes collections with one elementSerializer. serialize writes collectionSize elements
 * taken in turn from collectionIterator. decodeElement decodes one element at the given index and
 * passes it to insertElement, which each subclass implements to place it in the builder.
 * BaseSerializer's deserialize is what drives decodeElement.
 */
package unnamed

import kotlinx.serialization.KSerializer as ValueSerializer
import kotlinx.serialization.encoding.CompositeDecoder
import kotlinx.serialization.encoding.Encoder as ValueEncoder

abstract class CollectionLikeSerializer<Element, Collection, Builder>(
	val elementSerializer: ValueSerializer<Element>
) : BaseSerializer<Element, Collection, Builder>() {
	override fun decodeElement(
		decoder: CompositeDecoder,
		index: Int,
		builder: Builder,
		checkIndex: Boolean
	) {

		// Each decoded element is passed on with its index; no previous value is given to the
		// decoder.
		insertElement(
			index,
			builder,
			decoder.decodeSerializableElement(descriptor, index, elementSerializer, null)
		)
	}

	override fun serialize(encoder: ValueEncoder, value: Collection) {
		val size = value.collectionSize()
		val collectionDescriptor = descriptor
		val composite = encoder.beginStructure(collectionDescriptor)
		val iterator = value.collectionIterator()
		// Exactly collectionSize elements are read; an iterator shorter than that throws
		// NoSuchElementException from next().
		for (index in 0 until size) {
			composite.encodeSerializableElement(descriptor, index, elementSerializer, iterator.next())
		}
		composite.endStructure(collectionDescriptor)
	}

	/**
	 * index is the element's position counted on from the builder's size at the start of
	 * deserialize.
	 */
	abstract fun insertElement(index: Int, builder: Builder, element: Element)
}
