/*
 * Defines the records that make up an event-store health snapshot: per-source drop counts, a time
 * window, storage sizes and a name. It also defines two mutable collectors whose fields gather
 * these parts before the snapshot is assembled.
 */
package unnamed

/** Number of events dropped for one reason. */
data class LogEventCount(val count: Long, val reason: DropReason)

/** The dropped-event counts of one log source. */
data class EventDropCount(val logSource: String, val counts: List<LogEventCount>)

/** A span of time in milliseconds. */
data class TimeWindow(val startMs: Long, val endMs: Long)

/** Current and largest storage size in bytes. */
data class ConfigValues(val currentBytes: Long, val maxBytes: Long)

/** The store-wide metrics. */
data class LimitConfig(val storage: ConfigValues)

/** Collects the storage metrics before they are built. */
class ConfigBuilder(val kind: Int) {
    /**
     * Untyped, so a reader must cast it to the storage values it expects.
     */
    var values: Any? = null
}

/** Collects the parts of an EventStoreSnapshot. */
class StoreResultBuilder {
    /**
     * This is the only part that starts non-null, as an empty list. The time window, limits and
     * name start null until they are set.
     */
    var dropCounts: Any? = ArrayList<EventDropCount>()
    var timeWindow: Any? = null
    var limitConfig: Any? = null
    var name: Any? = null
}

/** The event store's health metrics since the last upload. */
data class EventStoreSnapshot(
    val timeWindow: TimeWindow,
    val dropCounts: List<EventDropCount>,
    val limitConfig: LimitConfig,
    val name: String,
)
