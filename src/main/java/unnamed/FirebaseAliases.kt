/*
 * Gives the Firebase, datatransport, sessions and coroutine types the short names other code uses,
 * and wraps datatransport's factory calls. An event is built with an Event factory chosen by
 * priority. It is then handed to a transport, which the factory creates from a name, an encoding
 * and a byte transformer. Finally it is scheduled with a callback that hears the outcome.
 */
package unnamed

import com.google.android.datatransport.Encoding
import com.google.android.datatransport.Event
import com.google.android.datatransport.Priority
import com.google.android.datatransport.Transformer
import com.google.android.datatransport.Transport
import com.google.android.datatransport.TransportFactory
import com.google.android.datatransport.TransportScheduleCallback
import com.google.firebase.inject.Provider
import com.google.firebase.installations.FirebaseInstallationsApi as InstallationsApi
import com.google.firebase.sessions.api.SessionSubscriber
import kotlinx.coroutines.CoroutineScope

// Names the Firebase, datatransport and sessions pieces use for the served libraries' classes.
typealias FirebaseApp = com.google.firebase.FirebaseApp
typealias FirebaseInstallationsApi = InstallationsApi
/**
 * Firebase's Provider hands out its instance through get(), so holders of this type fetch the
 * value only when they need it.
 */
typealias InstanceProvider<T> = Provider<T>
typealias TransportFactoryHolder = TransportFactory
typealias EventPriority = Priority
typealias LocalOverrideSettings = FirebaseSessionsConfig
typealias SubscriberName = SessionSubscriber.Name
typealias LaunchScope = CoroutineScope

/** Encodings are made by name through Encoding.of. */
fun TransportEncoding(name: String): Encoding = Encoding.of(name)

/** An event of the given priority; a null code leaves the event without a code. */
fun <T> EventPayload(code: Int?, payload: T, priority: Priority, productData: Any?): Event<T> =
    when (priority) {
        // VERY_LOW maps to telemetry, HIGHEST to urgent, and every other priority, DEFAULT
        // included, to plain data. productData is never used.
        Priority.VERY_LOW -> if (code == null) Event.ofTelemetry(payload) else Event.ofTelemetry(code, payload)
        Priority.HIGHEST -> if (code == null) Event.ofUrgent(payload) else Event.ofUrgent(code, payload)
        else -> if (code == null) Event.ofData(payload) else Event.ofData(code, payload)
    }

/** A transport for the events the transformer turns into bytes, in the given encoding. */
inline fun <reified T> TransportFactory.getTransportFactory(
    name: String,
    encoding: Encoding,
    transformer: Transformer<T, ByteArray>
): Transport<T> = getTransport(name, T::class.java, encoding, transformer)

/** Schedules the event and reports the outcome to the callback. */
fun <T> Transport<T>.send(event: Event<T>, callback: TransportScheduleCallback) = schedule(event, callback)
