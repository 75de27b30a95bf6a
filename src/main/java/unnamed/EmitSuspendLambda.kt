/*
 * A two-argument suspend lambda that forwards its first argument, as a `FlowCollector`, to
 * `owner.emit`. `invoke` builds a fresh instance through `create`, which stores the collector. It
 * then starts that instance at label 0. If `emit` suspends, the lambda returns
 * `COROUTINE_SUSPENDED`, and resumption enters label 1. Label 1 only rethrows a failed result and
 * then completes with Unit.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "EXPOSED_SUPER_CLASS")

package unnamed

import kotlin.coroutines.Continuation
import kotlin.coroutines.intrinsics.COROUTINE_SUSPENDED
import kotlin.coroutines.jvm.internal.SuspendLambda
import kotlinx.coroutines.flow.FlowCollector

class EmitSuspendLambda(
    private val owner: Owner,
    completion: Continuation<Any?>?
) : SuspendLambda(2, completion), Function2<Any?, Any?, Any?> {
    private var value: Any? = null
    var label = 0

    override fun invokeSuspend(result: Result<Any?>): Any? {
        when (label) {
            0 -> {
                result.getOrThrow()
                // The label is advanced before the call, so a resume after suspension lands in
                // state 1 instead of emitting again.
                label = 1
                if (owner.emit(value as FlowCollector<*>, this) === COROUTINE_SUSPENDED) {
                    return COROUTINE_SUSPENDED
                }
            }
            1 -> result.getOrThrow()
            else -> throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
        }
        return Unit
    }

    override fun create(
        value: Any?,
        completion: Continuation<*>
    ): Continuation<Unit> {
        @Suppress("UNCHECKED_CAST")
        val emit = EmitSuspendLambda(owner, completion as Continuation<Any?>?)
        emit.value = value
        return emit
    }

    override fun invoke(p1: Any?, p2: Any?): Any? {
        return (create(p1, p2 as Continuation<*>) as EmitSuspendLambda).invokeSuspend(Result.success(Unit))
    }
}
