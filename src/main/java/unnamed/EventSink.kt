/*
 * Declares the callback that receives a logged event's parameter bundle, which may be null.
 */
package unnamed

import android.os.Bundle

/**
 * Receives the parameters of logged events.
 */
interface EventSink {
    fun onBundle(bundle: Bundle?)
}
