/*
 * A process-wide registry: listeners are kept by subscriber name and clients by string name, both
 * in concurrent maps so registering may happen on any thread, and readers get copies rather than
 * live views.
 */
package unnamed

import java.io.File
import java.util.concurrent.ConcurrentHashMap

/**
 * The session listeners registered by name, and the clients bound to the session service.
 */
object SessionStore {
    private val sessions = ConcurrentHashMap<SubscriberName, SessionListener>()
    private val clients = ConcurrentHashMap<String, SessionClient>()

    fun register(name: SubscriberName, listener: SessionListener) {
        // A second register under the same name replaces the earlier listener.
        sessions[name] = listener
    }

    fun addClient(name: String, client: SessionClient) {
        clients[name] = client
    }

    /**
     * A snapshot: later registrations do not show in the returned map.
     */
    fun loadAllSessions(): Map<SubscriberName, SessionListener> = HashMap(sessions)

    fun getClients(): Map<String, SessionClient> = HashMap(clients)
}

/** A listener with the store that keeps its session files. */
class SessionListener(val store: SessionFileStore)

/** The stored session of one listener and the id of the app-quality session last seen. */
class SessionFileStore(val fileStore: SessionFiles, val sessionId: String?) {
    var currentId: String? = null
}

/** Session files live in one folder per session under root. */
class SessionFiles(val root: File) {
    /**
     * Example: sessionId "abc" and name "log" give root/abc/log. The folder is made here if it is
     * missing, but the file itself is not created, and a failed mkdirs is not reported.
     */
    fun getSessionFile(sessionId: String, name: String): File {
        val dir = File(root, sessionId)
        dir.mkdirs()
        return File(dir, name)
    }
}

/** A client of the session service and its connection. */
class SessionClient(val connection: SessionConnection)

/** Connection state of a session service client. */
class SessionConnection {
    /**
     * Volatile, so a change made on one thread is seen by isConnected on another.
     */
    @Volatile
    private var connected = false

    fun setConnected(value: Boolean) {
        connected = value
    }

    fun isConnected(): Boolean = connected
}
