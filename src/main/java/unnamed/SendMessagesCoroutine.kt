/*
 * Forwards to the dispatcher's messenger the messages findLatestMessage returns for 2 and for 1
 * from the given list, but only when the session store holds at least one connected client.
 */
package unnamed

import android.os.Message
import android.os.RemoteException

suspend fun sendMessagesCoroutine(dispatcher: MessageDispatcher, to: List<Message>) {
    val clients = SessionStore.getClients()
    if (clients.isEmpty()) return
    // Nothing is sent unless at least one client is connected.
    if (!clients.values.any { it.connection.isConnected() }) return
    val selected = arrayOf(
        dispatcher.findLatestMessage(to, 2),
        dispatcher.findLatestMessage(to, 1),
    )
    // Null lookups are dropped before sorting; if the messenger is null or send throws
    // RemoteException, the message is offered to the dispatcher's queue instead.
    for (msg in selected.filterNotNull().sortedWith(SwitchingComparator(0))) {
        val serverMessenger = dispatcher.messenger
        val queue = dispatcher.messageQueue
        if (serverMessenger != null) {
            try {
                val sentType = msg.what
                serverMessenger.send(msg)
            } catch (e: RemoteException) {
                val sentType = msg.what
                queue.offer(msg)
                queue.size
            }
        } else {
            queue.offer(msg)
            val sentType = msg.what
            queue.size
        }
    }
}
