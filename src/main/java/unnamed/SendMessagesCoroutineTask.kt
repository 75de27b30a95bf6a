/*
 * Packs sendMessagesCoroutine with its dispatcher and message list into a suspend function of a
 * CoroutineScope, the block type launch accepts, so the send runs when the coroutine starts.
 */
package unnamed

import android.os.Message
import kotlin.coroutines.Continuation
import kotlinx.coroutines.CoroutineScope

/**
 * Sends the dispatcher's queued messages (see sendMessagesCoroutine) when launched.
 */
class SendMessagesCoroutine(
    val dispatcher: MessageDispatcher,
    val messages: List<Message>,
    completion: Continuation<Unit>?
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) = sendMessagesCoroutine(dispatcher, messages)
}
