/*
 * Coroutine context helpers: one counts thread context elements, and the other runs a block in a
 * merged context.
 */
package unnamed

import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.ThreadContextElement
import kotlinx.coroutines.withContext

/**
 * Number of thread context elements in [context].
 */
fun threadContextElements(context: CoroutineContext): Any =
    context.fold(0) { count, element -> if (element is ThreadContextElement<*>) count + 1 else count }

/**
 * Runs [block] with [value] in [newContext]. The dispatcher of the caller is kept when
 * [newContext] names none, so the block starts without a dispatch; withContext sets up the
 * thread context elements ([countOrElement] counts them) itself.
 */
suspend fun withContextUndispatched(
    newContext: CoroutineContext,
    value: Any?,
    @Suppress("UNUSED_PARAMETER") countOrElement: Any?,
    block: suspend (Any?) -> Unit
) {
    // withContext adds newContext to the caller's context, so elements that newContext lacks stay
    // in place. block receives value as its argument, and withContext returns once the block
    // finishes.
    withContext(newContext) { block(value) }
}
