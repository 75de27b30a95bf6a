/*
 * Combines several flows. One child coroutine per flow sends `IndexedValue`s into a shared
 * channel. The loop below keeps the latest value of each flow. Once every flow has produced at
 * least once, it calls `transform` with those values after each drained batch. The outer loop ends
 * when the channel yields a closed/failed result.
 */
package unnamed

import java.util.concurrent.atomic.AtomicInteger
import kotlin.collections.IndexedValue
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import unnamed.ClosedBase as FailedResult

@Suppress("UNCHECKED_CAST")
internal suspend fun <T> CoroutineScope.combineInternal(
    collector: FlowCollector<*>,
    flows: Array<out Flow<T>>,
    arrayFactory: () -> Array<T?>?,
    transform: suspend (FlowCollector<*>, Array<out T?>) -> Unit
) {
    val size = flows.size
    // With no flows there is nothing to combine, so `transform` is never called.
    if (size == 0) return
    val latestValues = arrayOfNulls<Any>(size)
    // `NullMarker.NULL` means "nothing received yet", which keeps it distinct from a flow that
    // legitimately emits null.
    latestValues.fill(NullMarker.NULL)
    val channel = ChannelSupport.createChannel(size, null, 6)
    val nonClosed = AtomicInteger(size)
    var i = 0

    while (i < size) {
        val coroutine = CombineCollector(flows, i, nonClosed, channel, null)
        ChannelSupport.launchChild(this, null, 0, coroutine, 3)
        ++i
    }

    // Round in which each flow last delivered a value
    val failedChannelSize = ByteArray(size)
    // Counts flows that have not emitted yet. `transform` stays blocked until this reaches zero.
    // Example: with two flows, A's first value leaves 1 and B's first leaves 0.
    var active = size
    var value: Byte = 0

    while (true) {
        // Each pass of the outer loop is a new round number. Per-index stamps are compared against
        // it.
        value = (value + 1).toByte()
        var received: Any? = channel.receiveResult()
        if (received is FailedResult) {
            received = null
        }
        var currentValue = received as IndexedValue<*>? ?: break
        while (true) {
            val index = currentValue.index
            val old = latestValues[index]
            latestValues[index] = currentValue.value
            // Only a flow's first value lowers `active`; later values from it only replace the
            // stored entry.
            if (old === NullMarker.NULL) {
                --active
            }

            // A second value from the same flow within one round is stored, then ends the batch,
            // so `transform` runs before more is drained.
            if (failedChannelSize[index] == value) {
                break
            }
            failedChannelSize[index] = value
            // Drains already-queued values without suspending, so a burst is folded into one
            // `transform` call.
            var next: Any? = channel.tryReceiveResult()
            if (next is FailedResult) {
                next = null
            }
            currentValue = next as IndexedValue<*>? ?: break
        }

        if (active == 0) {
            val arguments = arrayFactory()
            if (arguments == null) {
                // Without a factory the shared `latestValues` array itself is passed, and it keeps
                // changing on later rounds.
                transform(collector, latestValues as Array<out T?>)
            } else {
                (latestValues as Array<T?>).copyInto(arguments)
                transform(collector, arguments)
            }
        }
    }
}
