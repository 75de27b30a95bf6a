/*
 * Names untyped flow and collector types, plus the subscription-count flow that a sharing strategy
 * watches.
 */
package unnamed

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.StateFlow

// Names some flow pieces use without type arguments, for the served kotlinx.coroutines types.
typealias AnyFlow = Flow<Any?>
typealias AnyFlowCollector = FlowCollector<Any?>
/** The subscription count a sharing strategy observes. */
typealias ObservedFlow = StateFlow<Int>
