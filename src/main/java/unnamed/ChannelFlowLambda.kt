@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")
@file:OptIn(kotlinx.coroutines.InternalCoroutinesApi::class)

package unnamed

import kotlinx.coroutines.CoroutineScope as vt
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.channels.ProducerCoroutine as p32
import kotlinx.coroutines.flow.FlowCollector as vk0
import kotlinx.coroutines.flow.internal.ChannelFlow as an
import kotlinx.coroutines.newCoroutineContext
import unnamed.ChannelSupport as FragmentExtensions

class ChannelFlowLambda(private val collector: vk0<Any?>, private val flow: an<Any?>) {
    public open suspend operator fun invoke(scope: vt) {
        val requestedCapacity = flow.capacity
        // capacity -3 is produced with capacity -2
        val capacity = if (requestedCapacity == -3) -2 else requestedCapacity
        val broadcast = ChannelCollector(flow, null)

        val collectLatestChannel = FragmentExtensions.createChannel(
                capacity,
                flow.onBufferOverflow,
                4
        )

        // The producer runs in the scope's context merged with flow.context. Its channel then feeds
        // emitAllFromChannel below.
        val newContext = scope.newCoroutineContext(flow.context)
        val collectJob = p32(newContext, collectLatestChannel)
        collectJob.start(CoroutineStart.ATOMIC, collectJob, broadcast)
        FragmentExtensions.emitAllFromChannel(collector, collectJob, true)
    }
}
