/*
 * For each loaded session, moves that session's store to the given id while holding the store's
 * lock. A marker file named with the aqs. prefix and the new id is made only when both the stored
 * session id and the new id are non-null.
 */
package unnamed

import java.io.IOException
import kotlin.coroutines.Continuation
import kotlinx.coroutines.CoroutineScope

class SessionFileSyncJob(val sessionId: String?, completion: Continuation<Unit>?) : suspend (CoroutineScope) -> Unit {

    override suspend operator fun invoke(scope: LaunchScope) {

        val sessions = SessionStore.loadAllSessions()

        for (listener in sessions.values) {

            val details = SessionIdHolder(sessionId)
            details.toString()

            val store = listener.store
            val newId = details.id
            synchronized(store) {
                // Equal ids skip both the file and the update, so a repeat run with the same id
                // changes nothing.
                if (store.currentId != newId) {
                    val fileStore = store.fileStore
                    val storeSessionId = store.sessionId
                    // Leave an empty marker file for the new id in the stored session's folder
                    if (storeSessionId != null && newId != null) {
                        try {
                            // An IOException is swallowed, so currentId still advances when the
                            // file could not be made.
                            fileStore.getSessionFile(storeSessionId, "aqs.$newId").createNewFile()
                        } catch (e: IOException) {
                        }
                    }
                    store.currentId = newId
                }
            }

            SubscriberName.CRASHLYTICS.toString()
        }
    }
}
