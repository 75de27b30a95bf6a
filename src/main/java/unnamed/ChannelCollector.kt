/*
 * Wraps a ChannelFlow's collectToFun as a suspend block that takes a ProducerScope, so a producer
 * coroutine can run it. invoke reads collectToFun afresh on every call and runs it in the calling
 * coroutine. The file-level suppressions and opt-in let it reach collectToFun, which
 * kotlinx.coroutines keeps internal.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")
@file:OptIn(kotlinx.coroutines.InternalCoroutinesApi::class)

package unnamed

import kotlin.coroutines.Continuation
import kotlinx.coroutines.channels.ProducerScope
import kotlinx.coroutines.flow.internal.ChannelFlow

/**
 * Collects [flow] into the producer it is invoked with (the flow's collectTo, through its
 * collectToFun): the block its producer coroutine runs. [completion] is not kept: each invoke
 * runs in its caller's continuation.
 */
class ChannelCollector(
    private val flow: ChannelFlow<Any?>,
    @Suppress("UNUSED_PARAMETER") completion: Continuation<Any?>?
) : suspend (ProducerScope<Any?>) -> Unit {
    override suspend fun invoke(scope: ProducerScope<Any?>) {
        val collectTo: suspend (ProducerScope<Any?>) -> Unit = flow.collectToFun
        collectTo(scope)
    }
}
