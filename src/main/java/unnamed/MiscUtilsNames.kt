@file:OptIn(InternalCoroutinesApi::class)

package unnamed

import android.os.Handler
import android.os.Looper
import kotlinx.coroutines.InternalCoroutinesApi
import kotlinx.coroutines.MainCoroutineDispatcher
import kotlinx.coroutines.android.asCoroutineDispatcher
import kotlinx.coroutines.internal.MainDispatcherFactory

/*
 * Library names that MiscUtils uses: the main-dispatcher factory that its service list offers
 * (kotlinx.coroutines' MainDispatcherFactory), and RxJava's single observer and disposable.
 */
typealias SingleEmitter<T> = io.reactivex.SingleObserver<T>
typealias RxDisposable = io.reactivex.disposables.Disposable

/** A main-dispatcher factory, as the service list hands them out. */
interface ServiceProvider : MainDispatcherFactory

/** The Android main thread as the coroutines' main dispatcher. */
class DefaultServiceProvider : ServiceProvider {
    override val loadPriority: Int
        get() = Int.MAX_VALUE / 2

    override fun createDispatcher(allFactories: List<MainDispatcherFactory>): MainCoroutineDispatcher =
        Handler(Looper.getMainLooper()).asCoroutineDispatcher()

    override fun hintOnError(): String = "Dispatchers.setMain of kotlinx-coroutines-test sets it in tests"
}
