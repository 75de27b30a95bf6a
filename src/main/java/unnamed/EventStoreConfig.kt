/*
 * Holds the event store's two size limits and one shared default instance.
 */
package unnamed

/**
 * Limits of the event store: a is the largest database size in bytes, e the largest payload
 * kept inline in one row.
 */
class EventStoreConfig(@JvmField val a: Long, @JvmField val e: Int) {
    companion object {
        /** 10 MB of database, payloads up to 80 KB inline. */
        @JvmField
        val f = EventStoreConfig(10L * 1024 * 1024, 80 * 1024)
    }
}
