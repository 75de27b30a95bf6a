/*
 * Runs a ChannelFlow by starting a producer coroutine over a newly created channel and forwarding
 * everything it receives to the downstream collector. The capacity comes from the flow. The
 * overflow policy comes from the flow's onBufferOverflow. ChannelCollector(flow, null) is the
 * producer's body, and the producer must be started before emitAllFromChannel begins draining it.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")
@file:OptIn(kotlinx.coroutines.InternalCoroutinesApi::class)

package unnamed

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.channels.ProducerCoroutine
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.internal.ChannelFlow
import kotlinx.coroutines.newCoroutineContext

class ChannelFlowLambda(private val collector: FlowCollector<Any?>, private val flow: ChannelFlow<Any?>) {
    public open suspend operator fun invoke(scope: CoroutineScope) {
        val requestedCapacity = flow.capacity
        // capacity -3 is produced with capacity -2
        val capacity = if (requestedCapacity == -3) -2 else requestedCapacity
        val broadcast = ChannelCollector(flow, null)

        val collectLatestChannel = ChannelSupport.createChannel(
                capacity,
                flow.onBufferOverflow,
                4
        )

        // The producer runs in the scope's context merged with flow.context. Its channel then feeds
        // emitAllFromChannel below.
        val newContext = scope.newCoroutineContext(flow.context)
        val collectJob = ProducerCoroutine(newContext, collectLatestChannel)
        // ATOMIC schedules the producer in a non-cancellable way, so its body starts even if the
        // scope is cancelled before it gets to run.
        collectJob.start(CoroutineStart.ATOMIC, collectJob, broadcast)
        // The ProducerCoroutine is itself the receive channel, so this call keeps suspending until
        // the producer closes it.
        ChannelSupport.emitAllFromChannel(collector, collectJob, true)
    }
}
