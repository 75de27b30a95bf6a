/*
 * Acts as a SerialDescriptor that is built on demand: init runs once, through kotlin.lazy's
 * default synchronized mode, the first time a forwarded member is read. Element queries, kind and
 * serial name are then all answered by that built descriptor.
 */
package unnamed

import kotlinx.serialization.ExperimentalSerializationApi
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.descriptors.SerialKind

@OptIn(ExperimentalSerializationApi::class)
class LazySerialDescriptor(init: () -> SerialDescriptor) : SerialDescriptor {
    private val lazyDelegate: Lazy<SerialDescriptor> = kotlin.lazy(init)

    private val delegate: SerialDescriptor by lazyDelegate

    /**
     * annotations, isNullable and isInline return fixed values and never read delegate, so
     * querying them does not run init.
     */
    override val annotations: List<Annotation>
        get() = emptyList()
    override val elementsCount: Int
        get() = delegate.elementsCount
    override val isNullable: Boolean
        get() = false

    override val isInline: Boolean
        get() = false

    override fun getElementAnnotations(index: Int): List<Annotation> {
        return delegate.getElementAnnotations(index)
    }

    override fun getElementDescriptor(index: Int): SerialDescriptor {
        return delegate.getElementDescriptor(index)
    }

    override fun getElementIndex(name: String): Int {
        return delegate.getElementIndex(name)
    }

    override fun getElementName(index: Int): String {
        return delegate.getElementName(index)
    }

    override val kind: SerialKind
        get() = delegate.kind
    override val serialName: String
        get() = delegate.serialName

    override fun isElementOptional(index: Int): Boolean {
        return delegate.isElementOptional(index)
    }
}
