package unnamed

class ChannelFlowLambda(private val collector: vk0<Any?>, private val flow: an<Any?>) {
    public open suspend operator fun invoke(scope: vt) {
        val requestedCapacity = flow.b
        // capacity -3 is produced with capacity -2
        val capacity = if (requestedCapacity == -3) -2 else requestedCapacity
        val broadcast = ChannelCollector(flow, null)

        val collectLatestChannel = FragmentExtensions.createChannel(
                capacity,
                flow.c,
                4
        )

        // The producer runs in the scope's context merged with flow.a. Its channel then feeds
        // emitAllFromChannel below.
        val newContext = TypeUtils.newCoroutineContext(scope, flow.a)
        val collectJob = p32(newContext, collectLatestChannel)
        collectJob.Y(3, collectJob, broadcast)
        FragmentExtensions.emitAllFromChannel(collector, collectJob, true)
    }
}
