package unnamed

import kotlinx.coroutines.CoroutineDispatcher

/**
 * Unconfined users count in the upper 32 bits and other users in the lower bits. For example, 2
 * unconfined and 3 other users give 2 * 2^32 + 3.
 */
private const val BASE_COUNT = 1L shl 32

internal abstract class EventLoop : CoroutineDispatcher() {
    /**
     * Counts the users of this event loop; unconfined users are counted in steps of [BASE_COUNT].
     */
    var useCount: Long = 0L
    var shutdownRequested = false
    var queue: ArrayQueue<Runnable>? = null

    /**
     * True while at least one unconfined user is counted.
     */
    val isUnconfinedLoopActive: Boolean get() = useCount >= BASE_COUNT

    open fun scheduleDelayed(timeOffset: Long, task: DelayedTask) {
        SharedExecutor.instance.schedule(timeOffset, task)
    }

    /**
     * The parallelism is only validated; the same loop is returned.
     */
    final override fun limitedParallelism(parallelism: Int): CoroutineDispatcher {
        JsonSupport.checkParallelism(parallelism)
        return this
    }

    abstract fun getThread(): Thread

    abstract fun processNextTask(): Long

    abstract fun shutdown()

    /**
     * Takes the next task from the queue and runs it; returns false when there was none.
     */
    fun processNextEvent(): Boolean {
        val queue = queue
        return if (queue != null) {
            var next: Any? = null
            val head = queue.head
            if (head != queue.tail) {
                val elements = queue.elements
                next = elements[head]
                elements[head] = null
                // Masking wraps the index, which requires a power-of-two capacity.
                queue.head = (head + 1) and (elements.size - 1)
                if (next == null) {
                    throw NullPointerException("null cannot be cast to non-null type T of kotlinx.coroutines.internal.ArrayQueue")
                }
            }
            // An empty queue yields null, reported as false.
            val task = next as Runnable? ?: return false
            task.run()
            true
        } else {
            false
        }
    }

    /**
     * Increments [useCount] of this event loop.
     */
    fun incrementUseCount(unconfined: Boolean) {
        useCount += if (unconfined) BASE_COUNT else 1
        if (!unconfined) shutdownRequested = true
    }

    /**
     * Decrements the [useCount] of the loop and shuts it down once it is no longer used.
     */
    fun release(unconfined: Boolean) {
        useCount -= if (unconfined) BASE_COUNT else 1
        // Shutdown happens only when no users remain and shutdownRequested is set.
        if (useCount > 0) return
        if (!shutdownRequested) return
        shutdown()
    }

    /**
     * Adds a [task] to the task queue of this event loop.
     */
    fun enqueue(task: Runnable) {
        val queue = queue ?: ArrayQueue<Runnable>().also { queue = it }
        val elements = queue.elements
        val tail = queue.tail
        elements[tail] = task
        queue.tail = (tail + 1) and (elements.size - 1)
        val head = queue.head
        if (queue.tail == head) {
            // The ring buffer is full: double it and unroll it so that the head starts at index 0
            val size = elements.size
            val newElements = arrayOfNulls<Any>(size shl 1)
            // For example, with size 8 and head 3, slots 3..7 move to 0..4 and slots 0..2 move to
            // 5..7. Tail then becomes 8.
            elements.copyInto(newElements, 0, head)
            elements.copyInto(newElements, elements.size - head, 0, head)
            queue.elements = newElements
            queue.head = 0
            queue.tail = size
        }
    }
}
