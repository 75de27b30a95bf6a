package unnamed

/**
 * The event store and the scheduler that uploads its events.
 */
class EventStoreHolder(val eventStore: Any, val eventWriter: Any)
