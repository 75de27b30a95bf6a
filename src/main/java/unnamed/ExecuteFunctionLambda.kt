/*
 * Suspends while passing one emitted value and its collector to owner.transform.
 */
package unnamed

import kotlinx.coroutines.flow.FlowCollector

suspend fun ExecuteFunctionLambda(
    owner: ChannelFlowTransformLatest,
    collector: FlowCollector<Any?>,
    value: Any?
) {
    owner.transform(collector, value)
}
