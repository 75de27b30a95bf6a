/*
 * Runs as one collector coroutine of a combine. It sends IndexedValue(index, value) for each value
 * of flows[index] into a channel shared with the other collectors. It also shares nonClosed, the
 * count of collectors still running, with them.
 */
package unnamed

import java.util.concurrent.atomic.AtomicInteger
import kotlin.coroutines.Continuation
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.channels.SendChannel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.yield

/**
 * Collects flow [index] of [flows] for a combine, sending each value with its flow's index to
 * [channel]; the last of the flows to finish closes the channel. [completion] is the
 * continuation to resume, null when it is launched as a coroutine.
 */
class CombineCollector(
    private val flows: Array<out Flow<Any?>>,
    private val index: Int,
    private val nonClosed: AtomicInteger,
    private val channel: SendChannel<Any?>,
    @Suppress("unused") private val completion: Continuation<Any?>?
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        try {
            flows[index].collect { value ->
                channel.send(IndexedValue(index, value))
                // Lets the other flows send too, so that one fast flow does not starve them.
                yield()
            }
        } finally {
            // The finally runs on normal end, failure or cancellation, so the count falls exactly
            // once per collector. For example, with three flows the channel closes on the third
            // decrement, whatever order they end in.
            if (nonClosed.decrementAndGet() == 0) {
                channel.close()
            }
        }
    }
}
