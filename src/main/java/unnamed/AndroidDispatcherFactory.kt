/*
 * Makes the Android main looper the dispatcher behind Dispatchers.Main when the coroutines library
 * loads its main-dispatcher factories.
 */
@file:OptIn(InternalCoroutinesApi::class)

package unnamed

import android.os.Handler
import android.os.Looper
import kotlinx.coroutines.InternalCoroutinesApi
import kotlinx.coroutines.MainCoroutineDispatcher
import kotlinx.coroutines.android.asCoroutineDispatcher
import kotlinx.coroutines.internal.MainDispatcherFactory

/** The Android main thread as the coroutines' main dispatcher. */
class AndroidDispatcherFactory : MainDispatcherFactory {
    /**
     * The library picks the factory with the largest priority; half of Int.MAX_VALUE is 1 073 741
     * 823.
     */
    override val loadPriority: Int
        get() = Int.MAX_VALUE / 2

    override fun createDispatcher(allFactories: List<MainDispatcherFactory>): MainCoroutineDispatcher =
        Handler(Looper.getMainLooper()).asCoroutineDispatcher()

    override fun hintOnError(): String = "Dispatchers.setMain of kotlinx-coroutines-test sets it in tests"
}
