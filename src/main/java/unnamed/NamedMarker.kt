/*
 * Equality is by identity, and the symbol prints inside angle brackets, for example <NULL>.
 */
package unnamed

/**
 * A unique marker object, shown by its name.
 */
class NamedMarker(@JvmField val symbol: String) {
    override fun toString(): String = "<$symbol>"
}
