/*
 * StateOwner's reference starts empty (null) until a SessionData is set, and the AtomicReference
 * lets threads swap it without locks. SESSION_ID_KEY reads and writes the session id as a string.
 */
package unnamed

import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.stringPreferencesKey
import java.util.concurrent.atomic.AtomicReference

/**
 * Holds the sessions data last read from the sessions datastore.
 */
class StateOwner {
    @JvmField
    val currentSession: AtomicReference<SessionData> = AtomicReference()
}

/** Keys of the sessions datastore. */
object PreferenceKeys {
    @JvmField
    val SESSION_ID_KEY: Preferences.Key<String> = stringPreferencesKey("session_id")
}
