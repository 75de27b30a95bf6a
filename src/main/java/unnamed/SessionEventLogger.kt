/*
 * Sends each session event as a JSON-encoded payload at default priority, through a transport that
 * the provided factory holder creates under a fixed name.
 */
package unnamed

class SessionEventLogger(val transportFactoryProvider: InstanceProvider<*>) : EventLogger {

    fun logSessionEvent(sessionEvent: SessionEvent) {
        (transportFactoryProvider.get() as TransportFactoryHolder).getTransportFactory(
                "FIREBASE_APPQUALITY_SESSION",
                TransportEncoding("json"),
                HistoryQueryFactory(this, 0)
        ).send(EventPayload(null, sessionEvent, EventPriority.DEFAULT, null), EventCallback(28))

    }
}
