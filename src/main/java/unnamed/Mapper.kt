/*
 * A single-method callback that takes and returns untyped values, so callers must cast.
 */
package unnamed

/**
 * Work on an open database or cursor, whose result the event store hands back.
 */
interface Mapper {
    fun apply(db: Any?): Any?
}
