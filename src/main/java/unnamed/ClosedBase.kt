/*
 * tryReceiveResult returns a plain instance when the channel is open but empty.
 */
package unnamed

/**
 * Result of a channel operation that failed; [ClosedCause] is the failure of a closed channel.
 */
open class ClosedBase {
    override fun toString(): String = "Failed"
}
