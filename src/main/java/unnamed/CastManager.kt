/*
 * Holds the remote media client, queue and current item of the connected Cast session for the
 * whole process. getInstance builds the single instance with double-checked locking. Construction
 * registers the session listener and attaches at once if a session is already connected.
 * attachCallback swaps in the new session's client, queue and a CastCallback of kind 2, all under
 * watchStatusLock, so code holding that lock never sees one session's client with another's queue.
 * The count and index getters give 0 or -1 while no queue is attached.
 */
package unnamed

import android.content.Context
import com.google.android.gms.cast.MediaQueueItem
import com.google.android.gms.cast.framework.CastContext
import com.google.android.gms.cast.framework.CastSession
import com.google.android.gms.cast.framework.media.MediaQueue
import com.google.android.gms.cast.framework.media.RemoteMediaClient

/**
 * The app-wide view of the Cast queue: the remote media client of the current Cast session and
 * its media queue. One instance per process; it follows the session through a
 * CastSessionListener (kind MANAGER_TARGET), attaching on start and resume and clearing the queue
 * when the session ends. The cast-action dialogs read it to offer "cast next" and to place items.
 */
class CastManager private constructor(context: Context) {

    companion object {
        /** Held while the queue is read or emptied, so the two never interleave. */
        @JvmField
        val watchStatusLock = Any()

        /**
         * Volatile, so a thread that skips the synchronized block still sees a fully built
         * instance.
         */
        @Volatile
        private var instance: CastManager? = null

        @JvmStatic
        fun getInstance(context: Context): CastManager {
            return instance ?: synchronized(this) {
                // The second check inside the lock makes two racing threads build only one
                // manager. The application context is kept when available, so the singleton does
                // not hold on to an activity.
                instance ?: CastManager(context.applicationContext ?: context).also { instance = it }
            }
        }
    }

    /** Null while Cast can't be set up on this device (no Play services). */
    val castContext: CastContext? = try {
        // getSharedInstance throws when Cast cannot start. The failure is printed and, because
        // this is a val, Cast stays off for the life of the process.
        CastContext.getSharedInstance(context)
    } catch (e: Exception) {
        e.printStackTrace()
        null
    }

    /**
     * Null until the first attach; each later attach replaces it.
     */
    var client: RemoteMediaClient? = null

    /**
     * The JvmName keeps the generated getter from clashing on the JVM with getMediaQueue declared
     * below.
     */
    @get:JvmName("mediaQueueOrNull")
    var mediaQueue: MediaQueue? = null

    /** The item the receiver is playing, as its last status said. */
    var currentItem: MediaQueueItem? = null

    /** True while no session's queue is attached (before the first session and after one ends). */
    var queueDetached: Boolean = true

    private val sessionListener = CastSessionListener(this, CastSessionListener.MANAGER_TARGET)
    private var callback: CastCallback? = null

    /**
     * Registration runs after every field above is set. A session connected before the listener
     * existed is attached right away rather than waiting for a listener event.
     */
    init {
        castContext?.sessionManager?.addSessionManagerListener(sessionListener, CastSession::class.java)
        if (castContext?.sessionManager?.currentCastSession?.isConnected == true) {
            attachCallback()
        }
    }

    /**
     * Takes the remote media client of the current session and its queue, and follows the
     * client's status to know the current item. Called when a session starts or resumes.
     */
    fun attachCallback() {
        // Without a current session or remote client there is nothing to follow, and whatever was
        // attached before stays in place.
        val session = castContext?.sessionManager?.currentCastSession ?: return
        val remoteClient = session.remoteMediaClient ?: return
        synchronized(watchStatusLock) {
            // The old callback is unregistered first, so a previous session's client stops writing
            // currentItem.
            callback?.let { client?.unregisterCallback(it) }
            client = remoteClient
            mediaQueue = remoteClient.mediaQueue
            currentItem = remoteClient.currentItem
            // Kind 2 makes the callback route status and queue updates into this manager's
            // currentItem.
            callback = CastCallback(this, remoteClient, 2).also { remoteClient.registerCallback(it) }
            queueDetached = false
        }
    }

    fun getMediaQueue(): MediaQueue? = mediaQueue

    /**
     * Gives 0 while no queue is attached.
     */
    fun getItemCount(): Int = mediaQueue?.itemCount ?: 0

    /** The position of the item with this id in the queue, -1 when it isn't there. */
    fun indexOfItemId(itemId: Int): Int = mediaQueue?.indexOfItemWithId(itemId) ?: -1
}
