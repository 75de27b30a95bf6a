/*
 * Holds small pieces for running a task later or off the main thread. ConnectivityHost reports
 * whether the device has a connected active network. MessagingSync posts the host's task to the
 * main thread after a delay. BackgroundExecutorHolder and ExecutorTask hand a task to one shared
 * single-thread executor.
 */
package unnamed

import android.content.Context
import android.content.Intent
import android.net.ConnectivityManager
import android.os.Handler
import android.os.Looper
import java.util.concurrent.Executor
import java.util.concurrent.Executors

/*
 * Firebase Messaging's internal sync pieces under other names, as AppBroadcastReceiver's kinds
 * 0 to 2 use them: a task that waits for the network, then runs.
 */

/** Receives an intent (AppBroadcastReceiver kind 1). */
interface IntentCallback {
    fun handle(intent: Intent?)
}

/** The context the sync registers its connectivity receiver with. */
class MessagingContext(val b: Context)

/** A sync task waiting for connectivity (AppBroadcastReceiver kind 2). */
class ConnectivityHost(val firebaseMessaging: MessagingContext, val task: Runnable) {
    @Suppress("DEPRECATION")
    fun isConnected(): Boolean {
        // A missing connectivity service and no active network both give false.
        val manager = firebaseMessaging.b.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager?
        return manager?.activeNetworkInfo?.isConnected == true
    }
}

/** Runs a waiting sync task after the given delay in seconds. */
object MessagingSync {
    fun b(delaySeconds: Long, host: ConnectivityHost) {
        // The seconds become milliseconds, so 5 gives 5000. A new main-looper Handler is made on
        // each call, and the task runs on the main thread.
        Handler(Looper.getMainLooper()).postDelayed(host.task, delaySeconds * 1000)
    }
}

/** A task handed to the messaging background executor (AppBroadcastReceiver kind 0). */
class BackgroundExecutorHolder(val task: Runnable) {
    companion object {
        /**
         * One thread serves all holders and is created with the companion object. Tasks given to
         * it run one at a time, in the order they arrive.
         */
        val executor: Executor = Executors.newSingleThreadExecutor()
    }
}

/**
 * run calls the holder's task directly on whatever thread invokes it, and kind is never read.
 */
class ExecutorTask(val holder: BackgroundExecutorHolder, val kind: Int) : Runnable {
    override fun run() = holder.task.run()
}
