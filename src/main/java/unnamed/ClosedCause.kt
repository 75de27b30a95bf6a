/*
 * Wraps an optional Throwable as a ClosedBase value whose equality, hash code and text all come
 * from that cause alone.
 */
package unnamed

class ClosedCause: ClosedBase {

    @JvmField
    val cause: Throwable?

    constructor(cause: Throwable?): super() {
        this.cause = cause
    }

    override fun equals(other: Any?): Boolean {
        if (other !is ClosedCause) return false
        if (cause == other.cause) return true
        return false
    }

    override fun hashCode(): Int = cause?.hashCode() ?: 0

    override fun toString(): String = "Closed($cause)"
}
