/*
 * Gathers static helpers that reach into kotlinx.coroutines, kotlinx.serialization and Koin
 * internals, and the file-level suppressions and opt-ins are what make those calls compile.
 * withTimeout and withTimeoutOrNull both hand off to setupTimeout, which schedules cancellation on
 * the context's Delay and then starts the block undispatched. coroutineScope and awaitClose
 * suspend the same way, through suspendCoroutineUninterceptedOrReturn. The scope helpers build
 * ContextScope values, and getIntProperty delegates to getLongProperty for range-checked system
 * properties. The object holds no mutable state, since all of its fields are fixed Symbol and
 * MarkerConstant values.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "EXPOSED_PARAMETER_TYPE", "EXPOSED_FUNCTION_RETURN_TYPE",
    "EXPOSED_PROPERTY_TYPE", "EXPOSED_RECEIVER_TYPE", "UNCHECKED_CAST")
@file:OptIn(kotlinx.coroutines.InternalCoroutinesApi::class, kotlinx.serialization.InternalSerializationApi::class,
    org.koin.core.annotation.KoinInternal::class)

package unnamed

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModel
import java.lang.reflect.InvocationHandler
import java.lang.reflect.Proxy
import java.util.concurrent.Executor
import kotlin.coroutines.Continuation
import kotlin.coroutines.ContinuationInterceptor
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.coroutineContext
import kotlin.coroutines.intrinsics.COROUTINE_SUSPENDED
import kotlin.coroutines.intrinsics.intercepted
import kotlin.coroutines.intrinsics.startCoroutineUninterceptedOrReturn
import kotlin.coroutines.intrinsics.suspendCoroutineUninterceptedOrReturn
import kotlin.reflect.KClass
import kotlin.coroutines.jvm.internal.DebugMetadata
import kotlinx.coroutines.COMPLETING_WAITING_CHILDREN
import kotlinx.coroutines.CompletedExceptionally
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.DefaultDelay
import kotlinx.coroutines.Delay
import kotlinx.coroutines.DispatcherExecutor
import kotlinx.coroutines.DisposeOnCompletion
import kotlinx.coroutines.ExecutorCoroutineDispatcher
import kotlinx.coroutines.ExecutorCoroutineDispatcherImpl
import kotlinx.coroutines.Job
import kotlinx.coroutines.TimeoutCancellationException
import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.internal.ContextScope
import kotlinx.coroutines.internal.MainDispatcherLoader
import kotlinx.coroutines.internal.ScopeCoroutine
import kotlinx.coroutines.internal.Symbol
import kotlinx.coroutines.intrinsics.startUndispatchedOrReturn
import kotlinx.coroutines.unboxState
import kotlinx.serialization.SerializationException
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.json.internal.CharMappings
import org.koin.core.qualifier.Qualifier
import org.koin.core.registry.ScopeRegistry
import org.koin.core.scope.Scope as RootScope
import org.koin.ext.getFullName
import unnamed.AnyKSerializer as KSerializer
import unnamed.AnyPolymorphicSerializer as PolymorphicSerializer
import unnamed.AnyProducerCoroutine as ProducerCoroutine
import unnamed.AnyProducerScope as ProducerScope
import unnamed.AnySharedFlowImpl as SharedFlowImpl

object CoroutineUtils {
    @JvmField val EMPTY: Symbol = Symbol("EMPTY")
    @JvmField val OFFER_SUCCESS: Symbol = Symbol("OFFER_SUCCESS")
    @JvmField val OFFER_FAILED: Symbol = Symbol("OFFER_FAILED")
    @JvmField val POLL_FAILED: Symbol = Symbol("POLL_FAILED")
    @JvmField val ENQUEUE_FAILED: Symbol = Symbol("ENQUEUE_FAILED")
    @JvmField val ON_CLOSE_HANDLER_INVOKED: Symbol = Symbol("ON_CLOSE_HANDLER_INVOKED")
    @JvmField val NO_TAGS: DebugMetadata = DebugMetadata()
    @JvmField val DEBUG_METADATA_VERSION: MarkerConstant = MarkerConstant(1)
    @JvmField val EMPTY_RECOVERY_MAP: MarkerConstant = MarkerConstant()
    @JvmField val NULL: MarkerConstant = MarkerConstant(17)
    @JvmField val SELECT_FIRST: MarkerConstant = MarkerConstant(22)
    @JvmField val SELECT_NEXT: MarkerConstant = MarkerConstant(23)
    @JvmField val NO_VALUE_DEFAULTS: MarkerConstant = MarkerConstant(20)
    @JvmField val DEFAULT: MarkerConstant = MarkerConstant(1)
    @JvmField val VALUE_MARKER: MarkerConstant = MarkerConstant(11)
    @JvmField val NONE: MarkerConstant = MarkerConstant(24)
    @JvmField val NO_VALUE: Symbol = Symbol("NO_VALUE")
    @JvmField val PENDING: MarkerConstant = MarkerConstant(1)

    @JvmStatic
    fun toFunction(
      source: AnyBiFunction?,
    ): ZipArrayFunction {
      // A null source fails with the same "f is null" NullPointerException that the three helpers
      // below throw, so callers see one message on every path.
      if (source == null) throw NullPointerException("f is null")
      return ZipArrayFunction(source, 0)
    }

    /**
     * Always throws, so the ZipArrayFunction return type is never actually produced.
     */
    @JvmStatic
    fun failNullSource(): ZipArrayFunction {
      throw NullPointerException("f is null")
    }

    @JvmStatic
    fun failNullFunction(): ZipArrayFunction {
      throw NullPointerException("f is null")
    }

    @JvmStatic
    fun failNullArgument(): ZipArrayFunction {
      throw NullPointerException("f is null")
    }

    @JvmStatic
    suspend fun <T> withTimeout(timeMillis: Long, block: suspend CoroutineScope.() -> T): T {
        // A zero or negative limit throws before block starts, while withTimeoutOrNull returns
        // null in the same case.
        if (timeMillis <= 0L) throw TimeoutCancellationException("Timed out immediately", null)
        // The result is either the block's value, returned without suspending, or
        // COROUTINE_SUSPENDED, which suspends the caller until the timeout coroutine completes.
        return suspendCoroutineUninterceptedOrReturn { uCont ->
            setupTimeout(TimeoutCoroutine(timeMillis, uCont), block)
        }
    }

    @JvmStatic
    suspend fun <T> withTimeoutOrNull(timeMillis: Long, block: suspend CoroutineScope.() ->
        T): T? {
        if (timeMillis <= 0L) return null
        // Declared outside the lambda so the catch block can tell this call's own timeout from one
        // thrown by a nested or enclosing timeout, by comparing identity.
        var coroutine: TimeoutCoroutine? = null
        try {
            return suspendCoroutineUninterceptedOrReturn { uCont ->
                coroutine = TimeoutCoroutine(timeMillis, uCont)
                setupTimeout(coroutine!!, block)
            }
        } catch (e: TimeoutCancellationException) {
            // Return null if it's our exception, otherwise propagate it upstream
            if (e.coroutine === coroutine) {
                return null
            }
            throw e
        }
    }

    @JvmStatic
    fun mainScope(): ContextScope {
        // Combines the job from SupportFunctions.supervisorJob() with the main dispatcher chosen
        // by MainDispatcherLoader.
        val context = SupportFunctions.supervisorJob() + MainDispatcherLoader.dispatcher
        return ContextScope(context)
    }

    @JvmStatic
    fun MutableSharedFlow(
        replay: Int,
        extraBufferCapacity: Int,
        onBufferOverflow: BufferOverflow
    ): SharedFlowImpl {
        require(replay >= 0) { "replay cannot be negative, but was $replay" }
        require(extraBufferCapacity >= 0) { "extraBufferCapacity cannot be negative, but was $extraBufferCapacity" }
        // With no replay and no extra buffer there is no slot to drop into, so only SUSPEND
        // passes; for example (0, 0, DROP_OLDEST) fails here with IllegalArgumentException.
        require(replay > 0 || extraBufferCapacity > 0 || onBufferOverflow == BufferOverflow.SUSPEND) {
            "replay or extraBufferCapacity must be positive with non-default onBufferOverflow strategy $onBufferOverflow"
        }
        // Int addition can wrap: replay Int.MAX_VALUE plus extraBufferCapacity 1 gives a negative
        // sum, and the next line turns that into Int.MAX_VALUE.
        val bufferCapacity0 = replay + extraBufferCapacity
        val bufferCapacity = if (bufferCapacity0 < 0) Int.MAX_VALUE else bufferCapacity0 // coerce to MAX_VALUE on overflow
        val history = SharedFlowImpl(replay, bufferCapacity, onBufferOverflow)
        return history
    }

    @JvmStatic
    fun MutableSharedFlow(): SharedFlowImpl = MutableSharedFlow(0, 0, BufferOverflow.SUSPEND)

    /**
     * Awaits for close and then invokes [block]
     */
    @JvmStatic
    suspend fun awaitClose(producer: ProducerScope, block: () -> Unit) {
        // The Job of the calling context must be the producer itself, so a call from a child
        // coroutine or from another scope fails with IllegalStateException.
        check(coroutineContext[Job] === producer) { "awaitClose() can only be invoked from the producer context" }
        try {
            // The close handler resumes this cancellable continuation, and getResult returns
            // COROUTINE_SUSPENDED unless the continuation has already completed.
            suspendCoroutineUninterceptedOrReturn<Any?> { uCont ->
                val cont = CancellableContinuationImpl(1, uCont.intercepted())
                cont.initCancellability()
                (producer as ProducerCoroutine).invokeOnClose(ResumeHandler(cont, 2))
                cont.getResult()
            }
        } finally {
            // Because block runs in finally, it also runs when the wait ends by cancellation
            // rather than by close.
            block()
        }
    }

    @JvmStatic
    fun CoroutineScope.cancel() {
        // A scope whose context has no Job cannot be cancelled and fails with
        // IllegalStateException; when there is a Job, it is cancelled with no cause.
        val job = coroutineContext[Job] as Job?
            ?: error("Scope cannot be cancelled because it does not have a job: $this")
        job.cancel(null)
    }

    @JvmStatic
    fun <T : Any> createProxy(c: Class<T>, handler: InvocationHandler?): T? {
      // A null handler yields null instead of a proxy. Otherwise c must be an interface, since
      // Proxy.newProxyInstance throws IllegalArgumentException for a class, and the proxy is
      // defined in this object's class loader.
      if (handler == null) return null
      return c.cast(Proxy.newProxyInstance(CoroutineUtils::class.java.classLoader, arrayOf<Class<*>>(c), handler))
    }

    @JvmStatic
    suspend fun <R> coroutineScope(block: suspend CoroutineScope.() -> R): R {
        // The ScopeCoroutine shares the caller's context and continuation, and block starts
        // undispatched on the caller's thread. Its value is returned directly, or arrives later
        // through the continuation if the scope suspends.
        return suspendCoroutineUninterceptedOrReturn { uCont ->
            val coroutine = ScopeCoroutine(uCont.context, uCont)
            coroutine.startUndispatchedOrReturn(coroutine, block)
        }
    }

    @JvmStatic
    fun PolymorphicSerializer.findPolymorphicSerializer(
        encoder: Encoder,
        value: Any
    ): KSerializer {
        val context = encoder.serializersModule
        val baseClass = (this as PolymorphicSerializer).baseClass
        var serializer: KSerializer? = null
        // Lookup goes by the exact runtime class registered under baseClass, then falls back to
        // the default provider for baseClass; a value that is not an instance of baseClass skips
        // both.
        if (baseClass.javaObjectType.isInstance(value)) {
            serializer = (context.polymorphicSerializers[baseClass] as Map<*, *>?)?.get(value::class) as KSerializer?
            if (serializer == null) {
                val provider = context.polymorphicDefaultSerializers[baseClass] as? (Any) -> Any?
                serializer = provider?.invoke(value) as KSerializer?
            }
        }
        // Any miss throws SerializationException and names the class by its simple name, or by its
        // toString when it has none, as anonymous classes do.
        if (serializer == null) {
            val subClass = value::class
            throwDiscriminatorError(subClass.simpleName ?: subClass.toString(), baseClass)
        }
        return serializer
    }

    @JvmStatic
    fun Continuation<*>.getReusableCancellableContinuation(): CancellableContinuationImpl {
        // Only an AnyDispatchedContinuation can hold a reusable continuation; any other
        // continuation is wrapped in a new CancellableContinuationImpl, with a mode argument that
        // differs from the fallback below.
        if (this !is AnyDispatchedContinuation) return CancellableContinuationImpl(1, this)
        // Reuse the held continuation when it can be claimed, otherwise create a new one
        return claimReusableCancellableContinuation()?.takeIf { it.resetStateReusable() }
                ?: CancellableContinuationImpl(2, this)
    }

    /**
     * Resolves a [ViewModel] of [kClass] from the root scope of this fragment's scope registry.
     */
    @JvmStatic
    fun Fragment.getScopedViewModel(
        kClass: KClass<*>,
        parameters: Qualifier?,
        extras: (() -> Any?)?,
    ): ViewModel {
        val scope = SupportFunctions.scopeRegistryOf(this)
        // requireActivity throws IllegalStateException when the fragment is not attached to an
        // activity, before any root scope is looked up.
        val activity = requireActivity()
        // Fails with IllegalStateException when the registry has no root scope yet; otherwise the
        // view model is resolved from that root scope, with the activity passed along.
        val rootScope = (scope.scopeRegistry as ScopeRegistry).rootScope as RootScope?
            ?: error("No root scoped initialized")
        return ScopeFunctions.resolveViewModel(rootScope, activity, kClass, parameters, extras)
    }

    @JvmStatic
    fun computeTypeHash(descriptor: SerialDescriptor, typeParams: Array<SerialDescriptor>): Int {
        // Each step folds in the next part as result * 31 + next, with Int wrap-around. Example:
        // with no elements both loops leave 1, so the result is ((nameHash * 31 + paramsHash) * 31
        // + 1) * 31 + 1.
        var result = descriptor.serialName.hashCode()
        result = result * 31 + typeParams.contentHashCode()
        // Element names and kinds are hashed in order, the way a list hash is built
        var namesHash = 1
        var remaining = descriptor.elementsCount
        while (remaining > 0) {
            // elementsCount - remaining counts up from 0, so with 3 elements the indices read are
            // 0, 1 and 2, in order.
            val elementName = descriptor.getElementDescriptor(descriptor.elementsCount - remaining).serialName
            remaining--
            namesHash = namesHash * 31 + (elementName?.hashCode() ?: 0)
        }
        var kindsHash = 1
        remaining = descriptor.elementsCount
        while (remaining > 0) {
            val kind = descriptor.getElementDescriptor(descriptor.elementsCount - remaining).kind
            remaining--
            kindsHash = kindsHash * 31 + (kind?.hashCode() ?: 0)
        }
        result = result * 31 + namesHash
        result = result * 31 + kindsHash
        return result
    }

    @JvmStatic
    fun keyOf(klass: KClass<*>, parameters: Qualifier?): String =
        if (parameters?.value != null) "${klass.getFullName()}::${parameters.value}" else klass.getFullName()

    @JvmStatic
    fun setupTimeout(
        coroutine: TimeoutCoroutine,
        block: suspend CoroutineScope.() -> Any?
    ): Any? {
        // schedule cancellation of this coroutine on time
        val cont = coroutine.uCont
        val context = cont.context
        // The interceptor is used as the timer source when it implements Delay; any other
        // interceptor, or none at all, falls back to DefaultDelay.
        val delay = context[ContinuationInterceptor] as? Delay ?: DefaultDelay
        val handle = delay.invokeOnTimeout(coroutine.timeMillis, coroutine, coroutine.scopeContext)
        // Disposing the timer handle on completion keeps a timeout that fires later from
        // cancelling a block that has already finished.
        coroutine.invokeOnCompletion(DisposeOnCompletion(handle))
        // start the block undispatched, with the timeout coroutine as its scope
        val result: Any? = try {
            // Starting without interception runs block synchronously until its first suspension.
            // An exception thrown there becomes a CompletedExceptionally result, so it goes
            // through tryComplete like any other outcome.
            block.startCoroutineUninterceptedOrReturn(coroutine, coroutine)
        } catch (e: Throwable) {
            CompletedExceptionally(e, false)
        }
        if (result === COROUTINE_SUSPENDED) return COROUTINE_SUSPENDED
        val state = coroutine.tryComplete(result)
        // The block has returned but children are still running, so the caller stays suspended
        // until they finish.
        if (state === COMPLETING_WAITING_CHILDREN) return COROUTINE_SUSPENDED
        if (state is CompletedExceptionally) {
            val cause = state.cause
            // Only this coroutine's own TimeoutCancellationException is absorbed, and any other
            // failure, including another timeout's exception, is rethrown. Once it is absorbed, a
            // failed block still throws its own cause, and a block that returned a value returns
            // it even though the timer fired.
            if (cause !is TimeoutCancellationException || cause.coroutine !== coroutine) throw cause
            if (result is CompletedExceptionally) throw result.cause
            return result
        }
        return state.unboxState()
    }

    @JvmStatic
    fun getLongProperty(name: String, default: Long, min: Long, max: Long): Long {
        // A SecurityException while reading counts as an unset property and returns the default,
        // which is not range-checked.
        val value = try {
            System.getProperty(name)
        } catch (e: SecurityException) {
            null
        } ?: return default
        // Example with min 1 and max 10: "5" gives 5, "20" fails the range check, and "abc" falls
        // through to the unrecognized-value error; both failures throw IllegalStateException.
        value.toLongOrNull()?.let {
            check(it in min..max) { "System property '$name' should be in range $min..$max, but is '$it'" }
            return it
        }
        error("System property '$name' has unrecognized value '$value'")
    }

    @JvmStatic
    fun throwDiscriminatorError(type: String?, baseClass: KClass<*>): Nothing {
        val suffix = "in the scope of '${baseClass.simpleName}'"
        // A null type means no class discriminator was read, so the message speaks of a missing
        // discriminator instead of an unregistered class.
        val message = if (type == null) "Class discriminator was missing and no default polymorphic serializers were registered $suffix"
        else "Class '$type' is not registered for polymorphic serialization $suffix.\nMark the base class as 'sealed' or register the serializer explicitly."

        throw SerializationException(message)
    }

    @JvmStatic
    fun requirePositive(value: Int, propertyName: String) =
        require(value > 0) { "$propertyName > 0 required but it was $value" }

    @JvmStatic
    fun requirePositive(value: Long, propertyName: String) =
        require(value > 0) { "$propertyName > 0 required but it was $value" }

    @JvmStatic
    fun contextScope(context: CoroutineContext): ContextScope =
        ContextScope(if (context[Job] != null) context else context + Job())

    /** A scope of [context] with a job of its own unless the context has one (kotlinx CoroutineScope(context)). */
    @JvmStatic
    fun createScope(context: CoroutineContext): ContextScope = contextScope(context)

    @JvmStatic
    fun <T> getRingElement(buffer: Array<T>, idx: Long): T = buffer[idx.toInt() and (buffer.size - 1)]

    @JvmStatic
    fun CoroutineDispatcher.asExecutor(): Executor =
        (this as? ExecutorCoroutineDispatcher)?.executor ?: DispatcherExecutor(this)

    @JvmStatic
    fun Char.lookupByte(): Byte = if (this < '~') CharMappings.CHAR_TO_TOKEN[code] else 0

    @JvmStatic
    fun objectsEqual(a: Any?, b: Any?): Boolean = a === b || (a != null && a.equals(b))

    @JvmStatic
    fun Executor.asCoroutineDispatcher(): CoroutineDispatcher =
        (this as? DispatcherExecutor)?.dispatcher ?: ExecutorCoroutineDispatcherImpl(this)

    @JvmStatic
    val CoroutineScope.isActive: Boolean
        get() = (coroutineContext[Job] as Job?)?.isActive ?: true

    @JvmStatic
    fun CoroutineScope.createScopeForChildCoroutine(context: CoroutineContext): ContextScope =
        ContextScope(coroutineContext + context)

    @JvmStatic
    fun requireNonNull(value: Any?, message: String) {
        if (value == null) throw NullPointerException(message)
    }

    @JvmStatic
    fun getIntProperty(name: String, default: Int, min: Int = 1, max: Int = Int.MAX_VALUE): Int {
        // Parsing and range rules come from getLongProperty, and toInt cannot truncate a parsed
        // value because it has already been checked against an Int max.
        return getLongProperty(name, default.toLong(), min.toLong(), max.toLong()).toInt()
    }
}
