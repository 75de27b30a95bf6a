/*
 * Names the two RxJava schedulers requests use and joins them in applySchedulers. The methods are
 * open, so a subclass can replace either scheduler.
 */
package unnamed

import io.reactivex.Scheduler
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

/** Where requests run (io) and where their answers are delivered (the main thread). */
open class SchedulerProvider {
    open fun io(): Scheduler = Schedulers.io()
    open fun androidMainThread(): Scheduler = AndroidSchedulers.mainThread()
}

/** An API call run on io with its answer on the main thread. */
fun <T> applySchedulers(schedulers: SchedulerProvider, single: io.reactivex.Single<T>): io.reactivex.Single<T> =
    single.subscribeOn(schedulers.io()).observeOn(schedulers.androidMainThread())
