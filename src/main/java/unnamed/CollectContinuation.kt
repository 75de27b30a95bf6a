// ContinuationImpl and Result.value are internal to the Kotlin standard library
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "EXPOSED_SUPER_CLASS")

package unnamed

import kotlin.coroutines.Continuation
import kotlin.coroutines.jvm.internal.ContinuationImpl
import kotlinx.coroutines.flow.FlowCollector

class CollectContinuation(
    @JvmField val flow: ScopedFlow,
    completion: Continuation<Any?>?
) : ContinuationImpl(completion) {
    @JvmField var result: Any? = null
    @JvmField var label: Int = 0
    @JvmField var spilledFlow: ScopedFlow? = null
    @JvmField var spilledCollector: FlowCollector<Any?>? = null
    @JvmField var spilledState: SafeCollector? = null

    /**
     * Stores the resumed value and sets the sign bit of label while keeping its low bits. Collect
     * is re-entered with a null collector, and the spilled fields carry its state.
     */
    public override fun invokeSuspend(result: Result<Any?>): Any? {
        this.result = result.value
        label = label or Int.MIN_VALUE
        return flow.collect(null, this)
    }
}
