/*
 * A two-argument function object whose behaviour depends on kind. Kind 0 is a fold step over
 * coroutine context elements: it counts how many match the context cached in a SafeCollector. Any
 * other kind ignores both arguments and returns the context held by a ContextHolder, cast to
 * Application when kind is 1.
 */
package unnamed

import android.app.Application

import java.io.Serializable

import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.Job

class ContextElementLambda(@JvmField val captured: Serializable, @JvmField val kind: Int) : Function2<Any, Any, Any> {
    override fun invoke(first: Any, second: Any): Any = when (kind) {
        // Counts context elements shared with the collector's context; a mismatch yields Int.MIN_VALUE
        0 -> {
            val prev = (first as Number).toInt()
            val context = second as CoroutineContext.Element
            val key = context.key
            val cachedContext = (captured as SafeCollector).collectContext.get(key)
            if (key !== Job) {
                if (context !== cachedContext) Int.MIN_VALUE else prev + 1
            } else {
                val expectedContext = cachedContext as Job?
                var currentContext = context as Job?
                // Walk up through scope coroutines to the job the emission came from
                while (currentContext !== expectedContext && currentContext is ContinuationFrame) {
                    currentContext = (currentContext as ContinuationFrame).parent
                }
                // If the walk stops on something that is neither the expected job nor a
                // ContinuationFrame, check(false) throws IllegalStateException with the message
                // below.
                if (currentContext !== expectedContext) check(false) {
                    "Flow invariant is violated:" +
                            "\n\t\tEmission from another coroutine is detected." +
                            "\n\t\tChild of " + currentContext + ", expected child of " +
                            expectedContext + "." +
                            "\n\t\tFlowCollector is not thread-safe and concurrent emissions are prohibited." +
                            "\n\t\tTo mitigate this restriction please use 'channelFlow' builder instead of 'flow'"
                }
                // A null expected job adds nothing to the count. For example, prev 2 with a
                // matching non-null Job gives 3.
                if (expectedContext != null) prev + 1 else prev
            }
        }
        1 -> {
            (captured as ContextHolder).context as Application
        }
        else -> {
            (captured as ContextHolder).context
        }
    }
}
