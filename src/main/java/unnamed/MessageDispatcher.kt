/*
 * Buffers android Messages in a bounded deque and flushes them on a background coroutine.
 * sendQueuedMessages drains every queued message, appends one new message whose what is sender,
 * and hands the list to SendMessagesCoroutine. findLatestMessage picks, among the messages with a
 * given what, the one that has the greatest `when`.
 */
package unnamed

import android.os.Message
import android.os.Messenger
import kotlin.coroutines.CoroutineContext
import java.util.concurrent.LinkedBlockingDeque
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

class MessageDispatcher(backgroundDispatcher: CoroutineContext) {

    var messenger: Messenger? = null

    private val dispatcher = backgroundDispatcher

    /**
     * Holds at most 20 messages.
     */
    val messageQueue = LinkedBlockingDeque<Message>(20)

    private val handler = MessageDispatcherHandler(this, 2)

    fun sendQueuedMessages(sender: Int) {
        val messageList = mutableListOf<Message>()
        messageQueue.drainTo(messageList)
        // The new message always goes last, after the drained ones, with arg1 and arg2 both 0.
        messageList.add(Message.obtain(null, sender, 0, 0))
        // A new scope is created on every call, so each flush runs as its own job.
        val bgScope = CoroutineScope(dispatcher)
        bgScope.launch(block = SendMessagesCoroutine(this, messageList, null))
    }

    /**
     * Returns null when nothing matches. The strict comparison keeps the earliest message on ties,
     * so whens 5, 9, 9 yield the first 9.
     */
    fun findLatestMessage(list: List<Message>, msg: Int): Message? {
        val messages = mutableListOf<Message>()
        for (message in list) {
            if (message.what == msg)
                messages.add(message)
        }
        var m: Message? = null
        var i: Iterator<Message> = messages.iterator()
        if (i.hasNext()) {
            m = i.next()
            if (i.hasNext()) {
                var ms = m.`when`
                do {
                    val x = i.next()
                    val s = x.`when`
                    if (ms < s) {
                        m = x
                        ms = s
                    }
                } while (i.hasNext())
            }
        }
        return m
    }
}
