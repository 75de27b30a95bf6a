// SuspendLambda, Result.throwOnFailure and KotlinNothingValueException are internal to the Kotlin standard library
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "UNCHECKED_CAST", "EXPOSED_SUPER_CLASS")

package unnamed

import kotlin.coroutines.Continuation
import kotlin.coroutines.intrinsics.COROUTINE_SUSPENDED
import kotlin.coroutines.jvm.internal.SuspendLambda
import kotlin.jvm.internal.Ref
import unnamed.AnyFlowCollector as FlowCollector

/**
 * A two-argument suspend lambda whose collector argument receives upstream's values through a
 * FlowTransformCollector that also holds a new boolean flag.
 */
class FlowCollectLambda(
    @JvmField val upstream: ObservedFlow,
    completion: Continuation<Any?>?
) : SuspendLambda(2, completion), Function2<Any?, Any?, Any?> {
    /**
     * 0 until upstream collection starts, then 1; any other value is rejected on resume.
     */
    var label: Int = 0
    var collector: Any? = null

    /**
     * Each call makes a new instance through create, so the collector is stored per call and never
     * shared between runs.
     */
    override fun invoke(value: Any?, completion: Any?): Any? {
        return (create(value as FlowCollector, completion as Continuation<*>) as FlowCollectLambda).invokeSuspend(Result.success(Unit))
    }

    public override fun invokeSuspend(result: Result<Any?>): Any? {
        val suspended = COROUTINE_SUSPENDED
        val label = this.label
        if (label != 0) {
            if (label != 1) {
                throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
            }
            // On resume a failed result is rethrown here; a successful one falls through to the
            // throw below.
            result.throwOnFailure()
        } else {
            result.throwOnFailure()
            val downstream = collector as FlowCollector
            // A fresh flag for each run, shared only with this run's transform collector.
            val flag = Ref.BooleanRef()
            val transform = FlowTransformCollector(flag, downstream)
            // Set before calling collect so that a later resume takes the label 1 branch.
            this.label = 1
            if (upstream.collect(transform, this) === suspended) {
                return suspended
            }
        }
        // The lambda never returns a value: if upstream collection finishes, with or without
        // suspending, it ends in KotlinNothingValueException.
        throw KotlinNothingValueException()
    }

    override fun create(value: Any?, completion: Continuation<*>): Continuation<Unit> {
        val lambda = FlowCollectLambda(upstream, completion as Continuation<Any?>)
        lambda.collector = value
        return lambda as Continuation<Unit>
    }
}
