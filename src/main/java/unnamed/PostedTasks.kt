/*
 * Wraps Runnables in small holder types whose static runners run them at once, on the caller's
 * thread.
 */
package unnamed

/**
 * Work handed to a handler through DispatchRunnable, each kind under the name its poster uses:
 * running one runs the work it wraps.
 */
class DeferredAction(val action: Runnable) {
    companion object {
        @JvmStatic
        fun runDeferred(deferred: DeferredAction) {
            deferred.action.run()
        }
    }
}

class RunnableTask(val action: Runnable)

/**
 * An object rather than a companion, so runTask is TaskRunners.runTask from both languages.
 */
object TaskRunners {
    @JvmStatic
    fun runTask(task: RunnableTask) {
        task.action.run()
    }
}

class QueuedAction(val action: Runnable) {
    companion object {
        @JvmStatic
        fun runQueued(queued: QueuedAction) {
            queued.action.run()
        }
    }
}

class ScheduledAction(val action: Runnable) {
    companion object {
        @JvmStatic
        fun runScheduled(scheduled: ScheduledAction) {
            scheduled.action.run()
        }
    }
}
