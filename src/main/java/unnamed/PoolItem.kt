package unnamed

import kotlin.coroutines.Continuation

/**
 * One slot of an [ObjectPool], used by one user at a time. Both calls are made while holding the
 * pool's lock.
 */
abstract class PoolItem {
    // Takes this slot for a new user; false when it is in use.
    abstract fun tryAcquire(pool: ObjectPool): Boolean

    // Frees this slot and gives the continuations that waited on it, to be resumed.
    abstract fun takeContinuations(pool: ObjectPool): Array<Continuation<Unit>?>
}
