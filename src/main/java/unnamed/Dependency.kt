/*
 * Pairs a Mutex with an optional SessionSubscriber and gives them value equality over both fields.
 * Because subscriber is mutable and is part of hashCode, changing it changes the hash of an
 * instance that is already stored as a key.
 */
package unnamed

import com.google.firebase.sessions.api.SessionSubscriber
import kotlinx.coroutines.sync.Mutex

class Dependency (
        mutex: Mutex
) {
    val mutex: Mutex = mutex

    var subscriber: SessionSubscriber? = null

    override fun equals (other: Any?): Boolean {
        if (this === other) return true

        if (other !is Dependency) return false

        if (mutex != other.mutex) return false

        if (subscriber != other.subscriber) return false

        return true
    }

    override fun hashCode (): Int {
        var result = mutex.hashCode()

        // A null subscriber contributes 0.
        result = 31 * result + (subscriber?.hashCode () ?: 0)
        return result
    }

    override fun toString (): String = "Dependency(mutex=$mutex, subscriber=$subscriber)"
}
