/*
 * Thread factories whose threads are numbered per factory and set their own Android priority. The
 * two shared instances differ only in their name prefix.
 */
package unnamed

import android.os.Process
import java.util.concurrent.ThreadFactory
import java.util.concurrent.atomic.AtomicLong

/**
 * Names its threads prefix-N and runs them at the given Android thread priority.
 */
open class PriorityThreadFactory(private val prefix: String, private val priority: Int) : ThreadFactory {
    /**
     * Counted per factory: the first thread is prefix-1, and a shared instance keeps counting
     * across all its users.
     */
    private val count = AtomicLong()

    override fun newThread(runnable: Runnable): Thread =
        Thread({
            // Set inside the new thread, because setThreadPriority without a thread id affects the
            // calling thread.
            Process.setThreadPriority(priority)
            runnable.run()
        }, "$prefix-${count.incrementAndGet()}")
}

/** Threads for blocking input and output. */
class IoThreadFactory : PriorityThreadFactory("Firebase IO", Process.THREAD_PRIORITY_BACKGROUND) {
    companion object {
        @JvmField
        val instance = IoThreadFactory()
    }
}

/** Threads for background work. */
class BackgroundThreadFactory : PriorityThreadFactory("Firebase Background", Process.THREAD_PRIORITY_BACKGROUND) {
    companion object {
        @JvmField
        val instance = BackgroundThreadFactory()
    }
}
