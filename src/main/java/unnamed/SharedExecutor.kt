/*
 * One daemon scheduler thread runs every scheduled DelayedTask in turn; because it is a daemon, it
 * never keeps the process alive.
 */
package unnamed

import java.util.concurrent.Executors
import java.util.concurrent.ScheduledExecutorService
import java.util.concurrent.TimeUnit

/**
 * The shared background thread that runs the delayed tasks of event loops.
 */
class SharedExecutor private constructor() {
    private val executor: ScheduledExecutorService = Executors.newSingleThreadScheduledExecutor { runnable ->
        Thread(runnable, "kotlinx.coroutines.DefaultExecutor").apply { isDaemon = true }
    }

    /**
     * Runs [task] when its time comes; [now] is the current time the task's time is counted from.
     */
    fun schedule(now: Long, task: DelayedTask) {
        // The delay is the task's nanoTime minus now, never below 0. A nanoTime of 1500 and a now
        // of 1000 give 500 ns, while an overdue task runs at once.
        executor.schedule(task, (task.nanoTime - now).coerceAtLeast(0L), TimeUnit.NANOSECONDS)
    }

    companion object {
        @JvmField
        val instance = SharedExecutor()
    }
}
