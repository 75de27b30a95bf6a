/*
 * Declares a descriptor type that hands out its element names as a ready-made set.
 */
package unnamed

/**
 * A descriptor that keeps the set of its element names.
 */
interface ElementNamesHolder {
    val elementNames: Set<String>
}
