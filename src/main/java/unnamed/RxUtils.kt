/*
 * Groups small wrappers over RxJava Single that choose threads for a request: subscribeOn the
 * provider's io scheduler for the work and observeOn the main thread for the answer. Several names
 * lead to the same code. ObserverUtils subscribes a ViewModelResultObserver and gives the caller
 * back a Disposable to add to its composite.
 */
package unnamed

import io.reactivex.Single
import io.reactivex.disposables.Disposable

/** Helpers that place a request's work on io and its answer on the main thread. */
object RxUtils {

    /** Runs the work on the provider's io scheduler. */
    fun <T> applyScheduler(schedulers: SchedulerProvider, single: Single<T>): Single<T> =
        single.subscribeOn(schedulers.io())

    /** Delivers the answer on the main thread; name only labels the chain. */
    fun <T> observeOnMain(single: Single<T>, name: String): Single<T> =
        single.observeOn(SchedulerProvider().androidMainThread())

    /** Work on io and answer on the main thread, as applySchedulers does. */
    fun <T> applySchedulers(schedulers: SchedulerProvider, single: Single<T>): Single<T> =
        unnamed.applySchedulers(schedulers, single)

    /** The chain itself; name only labels it. */
    fun <T> checkNotNull(single: Single<T>, name: String): Single<T> = single

    /**
     * Same result as applySchedulers: work on io, answer on the main thread.
     */
    fun <T> withSchedulers(schedulers: SchedulerProvider, single: Single<T>): Single<T> =
        unnamed.applySchedulers(schedulers, single)

    fun <T> onMainThread(single: Single<T>, name: String): Single<T> = observeOnMain(single, name)
}

/** The same helpers under the favourites screen's name. */
typealias RxSchedulers = RxUtils

/** Subscribes the main view model's result observer of the given kind to a request. */
object ObserverUtils {
    /**
     * The returned Disposable is the observer itself, since subscribeWith returns its argument.
     */
    fun subscribeObserver(viewModel: MovieViewModel, kind: Int, single: Single<Any?>, name: String): Disposable =
        single.subscribeWith(ViewModelResultObserver(viewModel, kind))
}
