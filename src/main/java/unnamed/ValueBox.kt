package unnamed

/**
 * Holds a value that is never null (a null value is held as [Markers.NULL]).
 */
class ValueBox(@JvmField val value: Any)
