/*
 * Gives the datatransport runtime and RxJava types the short names the event store code uses, and
 * adds thin extension accessors over them. The extensions read straight through to the library's
 * own getters for backend name, extras, priority, event times and clock time. They also forward
 * completion to an emitter, so they keep no state and add no logic of their own.
 */
package unnamed

import com.google.android.datatransport.runtime.EncodedPayload
import com.google.android.datatransport.runtime.EventInternal
import com.google.android.datatransport.runtime.firebase.transport.LogEventDropped
import com.google.android.datatransport.runtime.scheduling.jobscheduling.WorkScheduler
import com.google.android.datatransport.runtime.synchronization.SynchronizationGuard
import com.google.android.datatransport.runtime.time.Clock as RuntimeClock
import io.reactivex.ObservableEmitter
import io.reactivex.ObservableOnSubscribe

// The datatransport-runtime and RxJava classes under the names the event store pieces use.
typealias TransportItem = com.google.android.datatransport.runtime.TransportContext
/**
 * TransportItem and TransportContext are one runtime type under two names, so a value declared
 * with either passes to code using the other without conversion.
 */
typealias TransportContext = com.google.android.datatransport.runtime.TransportContext
typealias EventData = EventInternal
typealias EventPayloadRecord = EncodedPayload
typealias EventWriter = WorkScheduler
typealias DropReason = LogEventDropped.Reason
/**
 * This Clock is the runtime's own time source, not java.time or the platform clock, so it can be
 * swapped wherever the runtime takes one.
 */
typealias Clock = RuntimeClock
/**
 * A critical section returning Any?, the unit of work a synchronization guard runs while holding
 * its lock.
 */
typealias Executable = SynchronizationGuard.CriticalSection<Any?>
typealias OnSubscribe = ObservableOnSubscribe<String>
/**
 * Emitter and DefaultEmitter name the same String emitter type, so either can be passed where the
 * other is expected.
 */
typealias Emitter = ObservableEmitter<String>
typealias DefaultEmitter = ObservableEmitter<String>

/** The backend name. */
val TransportContext.a: String
    get() = backendName

/** The extras, or null. */
val TransportContext.b: ByteArray?
    get() = extras

/** The priority. */
val TransportContext.c: com.google.android.datatransport.Priority
    get() = priority

/** Wall-clock time of the event in milliseconds. */
val EventInternal.timestampMs: Long
    get() = eventMillis

/** Uptime of the event in milliseconds. */
val EventInternal.uptimeMs: Long
    get() = uptimeMillis

/** The current time of the clock in milliseconds. */
fun RuntimeClock.a(): Long = time

/** Signals completion to the emitter's observer. */
fun ObservableEmitter<*>.complete() = onComplete()
