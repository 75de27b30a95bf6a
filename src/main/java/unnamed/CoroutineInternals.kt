/*
 * Puts plain names on internals of kotlinx.coroutines, kotlinx.serialization, RxJava and Koin. The
 * file-level suppressions and opt-ins let it reach members those libraries keep internal, such as
 * ScopeCoroutine, polyBase2Serializers and the CancellableContinuationImpl constructor. Functions
 * named like types, such as CancellableContinuationImpl and ResumeHandler, let callers build those
 * objects from integer mode codes. ZipArrayFunction and TimeoutCoroutine adapt RxJava zipping and
 * coroutine timeouts, and the polymorphic lookups read a module's registrations. SupportFunctions
 * and ScopeFunctions forward to Koin and coroutine builders with fixed arguments.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "DEPRECATION_ERROR", "EXPOSED_SUPER_CLASS", "EXPOSED_TYPEALIAS_EXPANDED_TYPE",
    "EXPOSED_PARAMETER_TYPE", "EXPOSED_FUNCTION_RETURN_TYPE", "UNCHECKED_CAST")
@file:OptIn(kotlinx.coroutines.InternalCoroutinesApi::class, kotlinx.serialization.InternalSerializationApi::class)

package unnamed

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModel
import io.reactivex.functions.BiFunction
import io.reactivex.functions.Function
import kotlin.coroutines.Continuation
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.resume
import kotlin.reflect.KClass
import kotlinx.coroutines.Job
import kotlinx.coroutines.JobSupport
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.TimeoutCancellationException
import kotlinx.coroutines.channels.ProducerCoroutine
import kotlinx.coroutines.channels.ProducerScope
import kotlinx.coroutines.flow.SharedFlowImpl
import kotlinx.coroutines.internal.DispatchedContinuation
import kotlinx.coroutines.internal.ScopeCoroutine
import kotlinx.serialization.KSerializer
import kotlinx.serialization.internal.AbstractPolymorphicSerializer
import kotlinx.serialization.modules.SerialModuleImpl
import kotlinx.serialization.modules.SerializersModule
import org.koin.android.ext.android.getKoin
import org.koin.androidx.viewmodel.ViewModelOwner
import org.koin.androidx.viewmodel.scope.getViewModel
import org.koin.core.Koin
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.qualifier.Qualifier
import org.koin.core.scope.Scope

// Names CoroutineUtils uses for kotlinx.coroutines, kotlinx.serialization, RxJava and Koin pieces:
// the served classes under fixed type arguments, and the few pieces they do not offer to a caller.

typealias AnySharedFlowImpl = SharedFlowImpl<Any?>
typealias AnyProducerScope = ProducerScope<Any?>
/**
 * ProducerCoroutine is the coroutine behind produce; it is both the running job and the channel it
 * sends into.
 */
typealias AnyProducerCoroutine = ProducerCoroutine<Any?>
typealias AnyDispatchedContinuation = DispatchedContinuation<*>
typealias AnyKSerializer = KSerializer<*>
typealias AnyPolymorphicSerializer = AbstractPolymorphicSerializer<*>
typealias AnyBiFunction = BiFunction<Any, Any, Any>

/** kotlinx.coroutines' CancellableContinuationImpl, of any element type. */
typealias CancellableContinuationImpl = kotlinx.coroutines.CancellableContinuationImpl<*>

/** A cancellable continuation of [delegate] in [resumeMode] (1 cancellable, 2 reusable). */
fun CancellableContinuationImpl(resumeMode: Int, delegate: Continuation<*>): CancellableContinuationImpl =
    kotlinx.coroutines.CancellableContinuationImpl(delegate as Continuation<Any?>, resumeMode)

/** A close handler that resumes [cont] with Unit; [kind] 2 is the only one. */
fun ResumeHandler(cont: Continuation<*>, @Suppress("UNUSED_PARAMETER") kind: Int): (Throwable?) -> Unit =
    { (cont as Continuation<Unit>).resume(Unit) }

/**
 * A constant told apart from every other by identity; [kind] says which one it is.
 */
class MarkerConstant(@JvmField val kind: Int = 0) {
    /**
     * Printing kind lets markers that share this class be told apart in logs and debuggers.
     */
    override fun toString(): String = "MarkerConstant($kind)"
}

/**
 * Applies a two-argument function to an array of exactly two values; [kind] 0 is the only one.
 */
class ZipArrayFunction(
    private val source: AnyBiFunction?,
    @Suppress("UNUSED_PARAMETER") kind: Int
) : Function<Array<Any>, Any> {
    override fun apply(values: Array<Any>): Any {
        // The length is checked first; for example, an array of three values throws
        // IllegalArgumentException naming size 3.
        if (values.size != 2) throw IllegalArgumentException("Array of size 2 expected but got ${values.size}")
        // source!! throws NullPointerException when the function was built with a null source.
        return source!!.apply(values[0], values[1])
    }
}

/**
 * The scope of a block run with a time limit: after [timeMillis] it is cancelled with a
 * TimeoutCancellationException naming this coroutine.
 */
class TimeoutCoroutine(
    @JvmField val timeMillis: Long,
    uCont: Continuation<*>
) : ScopeCoroutine<Any?>((uCont as Continuation<Any?>).context, uCont), Runnable {
    /**
     * This is the context ScopeCoroutine took from uCont, so the timed block runs in its caller's
     * context.
     */
    val scopeContext: CoroutineContext
        get() = context

    /** Completes with [state] unless children are still running (JobSupport.makeCompletingOnce). */
    fun tryComplete(state: Any?): Any? = (this as JobSupport).makeCompletingOnce(state)

    /**
     * As a Runnable it can be scheduled as the delayed action. Running it cancels with an
     * exception that carries this coroutine, which tells its own timeout apart from any other.
     */
    override fun run() {
        (this as JobSupport).cancelCoroutine(TimeoutCancellationException("Timed out waiting for $timeMillis ms", this))
    }
}

/** Each base class's registered subclass serializers. */
val SerializersModule.polymorphicSerializers: Map<KClass<*>, Map<KClass<*>, KSerializer<*>>>
    get() = (this as SerialModuleImpl).polyBase2Serializers

/** Each base class's default serializer provider, reached through the module's polymorphic lookup. */
val SerializersModule.polymorphicDefaultSerializers: DefaultSerializerLookup
    get() = DefaultSerializerLookup(this)

/**
 * Looks defaults up per call instead of reading a stored map; each get builds a new function bound
 * to the module.
 */
class DefaultSerializerLookup(private val module: SerializersModule) {
    /**
     * The provider for [baseClass]: it gives what the module's default provider gives for a
     * value whose class has no serializer registered.
     */
    operator fun get(baseClass: KClass<*>): (Any) -> Any? =
        { value -> module.getPolymorphic(baseClass as KClass<Any>, value) }
}

/** Coroutine and Koin support calls. */
object SupportFunctions {
    /**
     * With a SupervisorJob, a failed child cancels neither its siblings nor this job.
     */
    fun supervisorJob(): Job = SupervisorJob()

    /** The Koin instance of [fragment]. */
    fun scopeRegistryOf(fragment: Fragment): Koin = fragment.getKoin()
}

/** Koin's scope calls. */
object ScopeFunctions {
    /**
     * The view model of [kClass] from [scope], kept by [owner]'s view model store.
     */
    fun resolveViewModel(
        scope: Scope,
        owner: FragmentActivity,
        kClass: KClass<*>,
        qualifier: Qualifier?,
        parameters: (() -> Any?)?
    ): ViewModel = scope.getViewModel(
        qualifier,
        null,
        { ViewModelOwner.from(owner, owner) },
        kClass as KClass<ViewModel>,
        parameters as (() -> DefinitionParameters)?
    )
}
