/*
 * Delegates every Collection member, and also equality, hashing and text, to delegate, so a
 * wrapper equals any collection its delegate equals.
 */
package unnamed

/**
 * A read-only view of delegate: only the Collection members can be reached through it.
 */
open class CollectionWrapper<E>(private val delegate: Collection<E>) : Collection<E> by delegate {
    override fun equals(other: Any?): Boolean = this === other || delegate == other

    override fun hashCode(): Int = delegate.hashCode()

    override fun toString(): String = delegate.toString()
}
