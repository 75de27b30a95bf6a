/*
 * A Handler on the main looper that, for messages with what equal to 3, launches a
 * SessionFileSyncJob in a new coroutine scope built from backgroundDispatcher. All other messages
 * go to the default Handler behaviour.
 */
package unnamed

import android.os.Handler
import android.os.Looper
import android.os.Message
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

class SessionUpdateHandler(
    val backgroundDispatcher: CoroutineContext
) : Handler(Looper.getMainLooper()) {
    override fun handleMessage(msg: Message) {
        when (msg.what) {
            // Session update message
            3 -> {
                // A new scope is made for each message and not kept, so nothing here can cancel
                // the launched job.
                CoroutineScope(backgroundDispatcher)
                    .launch(
                        block = SessionFileSyncJob(
                            msg.data?.getString("SessionUpdateExtra") ?: "",
                            null
                        )
                    )
            }
            else -> super.handleMessage(msg)
        }
    }
}
