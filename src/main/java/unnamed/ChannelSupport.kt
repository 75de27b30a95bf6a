/*
 * Gathers the channel steps the flow operators share. They build a channel, launch a child
 * coroutine with defaulted arguments, and drain a channel into a collector. They also turn receive
 * results into plain values or ClosedCause and ClosedBase markers. The continuation-taking
 * emitAllFromChannel overload is the entry ChannelEmitAllContinuation re-enters, so the two must
 * agree on which fields hold the collector, channel, flag and result.
 */
package unnamed

import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.EmptyCoroutineContext
import kotlin.coroutines.intrinsics.startCoroutineUninterceptedOrReturn
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.Job
import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.channels.ReceiveChannel
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.emitAll
import kotlinx.coroutines.launch

/**
 * Channel helpers of the flow operators. Where a call names a [mask], each set bit marks an
 * argument left at its default (bit 0 for the first defaultable argument, and so on).
 */
object ChannelSupport {
    /**
     * A channel of [capacity] elements; [onBufferOverflow] defaults to suspending.
     */
    fun createChannel(capacity: Int, onBufferOverflow: BufferOverflow?, mask: Int): Channel<Any?> {
        // Bit 1 set or a null argument both give SUSPEND; for example, mask 2 with DROP_OLDEST
        // still suspends. capacity is taken as given whatever the mask.
        val overflow = if (mask and 2 != 0 || onBufferOverflow == null) BufferOverflow.SUSPEND else onBufferOverflow
        return Channel(capacity, overflow)
    }

    /**
     * Launches [block] as a child of [scope]; [context] and [start] (an ordinal of
     * [CoroutineStart]) default to the scope's context and an immediate start.
     */
    fun launchChild(
        scope: CoroutineScope,
        context: CoroutineContext?,
        start: Int,
        block: suspend CoroutineScope.() -> Unit,
        mask: Int
    ): Job {
        // Bit 0 set or a null context gives EmptyCoroutineContext, which launch adds to the
        // scope's context, so the child inherits that context unchanged.
        val childContext = if (mask and 1 != 0 || context == null) EmptyCoroutineContext else context
        // Without bit 1, start indexes CoroutineStart.values() in declaration order: 0 DEFAULT, 1
        // LAZY, 2 ATOMIC, 3 UNDISPATCHED. An index outside 0 to 3 throws
        // ArrayIndexOutOfBoundsException.
        val childStart = if (mask and 2 != 0) CoroutineStart.DEFAULT else CoroutineStart.values()[start]
        return scope.launch(childContext, childStart, block)
    }

    /**
     * Emits every element of [channel] to [collector] until the channel is closed; with
     * [consume] the channel is cancelled when this ends early.
     */
    suspend fun emitAllFromChannel(collector: FlowCollector<Any?>, channel: ReceiveChannel<Any?>, consume: Boolean) {
        // emitAll consumes the channel and cancels it when collection fails or is cancelled. The
        // plain loop instead leaves the channel open for other receivers if emitting stops early.
        if (consume) {
            collector.emitAll(channel)
        } else {
            for (element in channel) {
                collector.emit(element)
            }
        }
    }

    /**
     * [emitAllFromChannel] taking its continuation object explicitly: a call with a collector
     * starts, and [continuation] is resumed when it ends; a call without one is that resumption
     * and ends with the continuation's result.
     */
    fun emitAllFromChannel(
        collector: FlowCollector<Any?>?,
        channel: ReceiveChannel<Any?>?,
        consume: Boolean,
        continuation: ChannelEmitAllContinuation
    ): Any? {
        // Nulls mark a resumption: the body has already ended, and result holds what the
        // continuation was resumed with.
        if (collector == null || channel == null) {
            continuation.state = continuation.state and Int.MAX_VALUE
            return continuation.result
        }
        continuation.collector = collector
        continuation.sink = channel
        continuation.flag = consume
        // Starts the suspending body on this continuation without dispatching. It returns
        // COROUTINE_SUSPENDED if the body suspends, otherwise the body's result directly.
        return (suspend { emitAllFromChannel(collector, channel, consume) }).startCoroutineUninterceptedOrReturn(continuation)
    }
}

/**
 * The next element, suspending until there is one; a closed channel gives a [ClosedCause].
 */
suspend fun ReceiveChannel<Any?>.receiveResult(): Any? {
    // receiveCatching reports closing as a value instead of throwing. A closed channel maps to a
    // ClosedCause with its close cause, which is null for a normal close.
    val result = receiveCatching()
    return if (result.isSuccess) result.getOrNull() else ClosedCause(result.exceptionOrNull())
}

/**
 * The next element if one is waiting; otherwise a [ClosedCause] for a closed channel, or a
 * [ClosedBase] failure for an empty one.
 */
fun ReceiveChannel<Any?>.tryReceiveResult(): Any? {
    // Never suspends, because tryReceive fails at once on an empty channel.
    val result = tryReceive()
    return when {
        result.isSuccess -> result.getOrNull()
        result.isClosed -> ClosedCause(result.exceptionOrNull())
        else -> ClosedBase()
    }
}
