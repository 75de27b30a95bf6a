/*
 * Receives the outcome of scheduling an event on a transport and logs a warning, with the
 * exception, when scheduling failed.
 */
package unnamed

import android.util.Log
import com.google.android.datatransport.TransportScheduleCallback

/**
 * Told when a scheduled event has been stored or has failed; a failure is logged.
 */
class EventCallback(val kind: Int) : TransportScheduleCallback {
    override fun onSchedule(error: Exception?) {
        // A null error means success and logs nothing. The kind field plays no part here.
        if (error != null) {
            Log.w("EventCallback", "Event could not be scheduled", error)
        }
    }
}
