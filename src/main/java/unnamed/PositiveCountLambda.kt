// SuspendLambda and Result.throwOnFailure are internal to the Kotlin standard library
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "UNCHECKED_CAST", "EXPOSED_SUPER_CLASS")

package unnamed

import kotlin.coroutines.Continuation
import kotlin.coroutines.jvm.internal.SuspendLambda

/**
 * A two-argument suspend lambda that never suspends and answers whether its numeric argument is
 * above zero.
 */
class PositiveCountLambda(completion: Continuation<Any?>?) : SuspendLambda(2, completion), Function2<Any?, Any?, Any?> {
    var count: Int = 0

    override fun invoke(value: Any?, completion: Any?): Any? {
        // Any Number is accepted and cut to an Int, so 0.7 becomes 0 and gives false.
        val intValue = (value as Number).toInt()
        val continuation = completion as Continuation<*>
        // Each call builds a fresh instance holding the count and runs it at once.
        return (create(intValue, continuation) as PositiveCountLambda).invokeSuspend(Result.success(Unit))
    }

    public override fun invokeSuspend(result: Result<Any?>): Any? {
        result.throwOnFailure()
        // Returns the Boolean directly: a count of 3 gives true, while 0 or any negative count
        // gives false.
        return count > 0
    }

    override fun create(value: Any?, completion: Continuation<*>): Continuation<Unit> {
        val lambda = PositiveCountLambda(completion as Continuation<Any?>)
        lambda.count = (value as Number).toInt()
        return lambda as Continuation<Unit>
    }
}
