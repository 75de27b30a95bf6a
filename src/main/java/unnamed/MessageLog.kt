/*
 * A contract for a clearable text log whose read may return null.
 */
package unnamed

/**
 * A log of timestamped messages.
 */
interface MessageLog {
    fun clear()

    fun read(): String?

    fun write(time: Long, message: String?)
}
