/*
 * Guards a flow builder's emissions before forwarding them. Each emit refuses use after release,
 * then lets a cancelled caller stop. It then checks the context, but only when the emitting
 * context object differs from the last one seen, so repeated emissions from one coroutine pay for
 * that check once. The released flag and lastEmissionContext are the collector's only changing
 * state.
 */
package unnamed

import java.io.Serializable
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.currentCoroutineContext
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.flow.FlowCollector

/**
 * Collector handed to the block of a flow builder: passes values on to [collector], after
 * checking that each emission happens in [collectContext], the context the collection started
 * in, and that the collection is still active. After [releaseIntercepted] it takes no more
 * values.
 */
class SafeCollector(
    @JvmField val collector: FlowCollector<Any?>,
    @JvmField val collectContext: CoroutineContext
) : FlowCollector<Any?>, Serializable {

    // Number of elements of collectContext; an emission context must share all of them.
    private val collectContextSize: Int = collectContext.fold(0) { count, _ -> count + 1 }

    private var lastEmissionContext: CoroutineContext? = null

    private var released = false

    override suspend fun emit(value: Any?) {
        check(!released) { "Flow collector was used after its collection ended" }
        val currentContext = currentCoroutineContext()
        // ensureActive throws CancellationException when the caller's Job is cancelled, so a
        // cancelled collection stops at its next emit.
        currentContext.ensureActive()
        if (lastEmissionContext !== currentContext) {
            checkContext(currentContext)
            lastEmissionContext = currentContext
        }
        collector.emit(value)
    }

    @Suppress("UNCHECKED_CAST")
    private fun checkContext(currentContext: CoroutineContext) {
        // The fold starts at 0 and passes only if it ends at collectContextSize; with a collect
        // context of 3 elements the fold must return 3.
        val result = currentContext.fold(0, ContextElementLambda(this, 0) as (Int, CoroutineContext.Element) -> Int)
        check(result == collectContextSize) {
            "Flow invariant is violated:\n" +
                "\t\tFlow was collected in $collectContext,\n" +
                "\t\tbut emission happened in $currentContext.\n" +
                "\t\tPlease refer to 'flow' documentation or use 'flowOn' instead"
        }
    }

    fun releaseIntercepted() {
        released = true
    }
}
