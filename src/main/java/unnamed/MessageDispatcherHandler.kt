package unnamed

import android.os.Handler
import android.os.Looper

/**
 * A main-thread handler for the dispatcher's messages.
 */
class MessageDispatcherHandler(val dispatcher: MessageDispatcher, val kind: Int) : Handler(Looper.getMainLooper())
