package unnamed

/**
 * Marks an element that was not read yet, told apart from one read as null.
 */
object Unset
