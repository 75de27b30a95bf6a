package unnamed

import kotlinx.coroutines.flow.FlowCollector

/**
 * The transform of a transformLatest flow: what to emit to the collector for each upstream value.
 */
class ChannelFlowTransformLatest(@JvmField val transform: suspend (FlowCollector<Any?>, Any?) -> Unit)
