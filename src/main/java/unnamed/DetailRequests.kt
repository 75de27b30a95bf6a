/*
 * Connects the detail screen's RxJava requests to their observers. Every Single is subscribed with
 * an observer that carries an Int kind, so one observer class can tell which request each answer
 * belongs to. ObservableCalls and RxChains are aliases that all end in the same three steps:
 * subscribe, a null check, or the top-level applySchedulers. The SingleOnSubscribe classes do
 * blocking work synchronously inside subscribe: an HTTP page fetch, or a read or write of the
 * follow table. They therefore run on whichever scheduler the Single is subscribed on.
 */
package unnamed

import io.reactivex.Single
import io.reactivex.SingleEmitter
import io.reactivex.SingleOnSubscribe
import io.reactivex.disposables.Disposable
import okhttp3.Request
import java.nio.charset.StandardCharsets

/** The local follow record of a movie. */
typealias FollowData = com.bribevex.base.local.FollowData

/** Answers a value that must be present; a missing one names the call that produced it. */
private fun <T> requireResult(single: Single<T>?, call: String): Single<T> =
    single ?: throw NullPointerException("$call must not be null")

/** The detail view model's requests, each answered by a MovieServerObserver of the given kind. */
object ObservableCalls {
    // The unchecked cast only widens the type so that subscribeWith accepts an observer of Any?.
    // The call argument is not used, and the Disposable is returned rather than kept, so disposing
    // it falls to the caller.
    fun subscribeObserver(viewModel: DetailViewModel, kind: Int, single: Single<*>, call: String): Disposable {
        @Suppress("UNCHECKED_CAST")
        return (single as Single<Any?>).subscribeWith(MovieServerObserver(viewModel, kind))
    }

    // A null single throws NullPointerException with a message naming call, such as "getWebCookie
    // must not be null". Any other single comes back unchanged.
    fun <T> checkResult(single: Single<T>?, call: String): Single<T> = requireResult(single, call)

    fun <T> schedule(schedulers: SchedulerProvider, single: Single<T>): Single<T> = applySchedulers(schedulers, single)
}

object RxChains {
    fun subscribeDetail(viewModel: DetailViewModel, kind: Int, single: Single<*>, call: String): Disposable =
        ObservableCalls.subscribeObserver(viewModel, kind, single, call)

    fun subscribeObserver(viewModel: DetailViewModel, kind: Int, single: Single<*>, call: String): Disposable =
        ObservableCalls.subscribeObserver(viewModel, kind, single, call)

    fun <T> checkResult(single: Single<T>?, call: String): Single<T> = requireResult(single, call)

    fun <T> checkCreated(single: Single<T>?, call: String): Single<T> = requireResult(single, call)

    /**
     * The package-qualified name reaches the top-level function; unqualified, the call would
     * resolve to this member and recurse forever.
     */
    fun <T> applySchedulers(schedulers: SchedulerProvider, single: Single<T>): Single<T> =
        unnamed.applySchedulers(schedulers, single)

    fun <T> onSchedulers(schedulers: SchedulerProvider, single: Single<T>): Single<T> =
        unnamed.applySchedulers(schedulers, single)
}

/** The shared view model's requests made from the detail screen (watch history). */
object MainRxChains {
    fun subscribeMain(viewModel: MovieViewModel, kind: Int, single: Single<*>, call: String): Disposable {
        @Suppress("UNCHECKED_CAST")
        return (single as Single<Any?>).subscribeWith(ViewModelResultObserver(viewModel, kind))
    }
}

fun subscribeObserver(viewModel: DetailViewModel, kind: Int, single: Single<*>, call: String): Disposable =
    ObservableCalls.subscribeObserver(viewModel, kind, single, call)

/**
 * Fetches a page the app reads itself (a page-based episode source) with the stored web cookie
 * and the given user agent. A failed fetch answers an empty page.
 */
class RemoteRequestSource(
    val pageUrl: String,
    val dataSource: MovieDataSource,
    val userAgent: String,
    val kind: Int
) : SingleOnSubscribe<Any> {
    // Every path ends in onSuccess and never in onError: a failed status, a missing body or any
    // thrown exception answers an empty string.
    override fun subscribe(emitter: SingleEmitter<Any>) {
        try {
            val request = Request.Builder()
                .url(pageUrl)
                .get()
                .addHeader("Cookie", dataSource.preferences.sharedPreferences.getString("web_cookie_key", "") ?: "")
                .addHeader("User-Agent", userAgent)
                .addHeader("Accept", "*/*")
                .build()
            dataSource.httpClient.newCall(request).execute().use { response ->
                val body = response.body
                if (!response.isSuccessful || body == null) {
                    emitter.onSuccess("")
                    // This is a non-local return out of subscribe, and use still closes the
                    // response on the way out.
                    return
                }
                // The Content-Type charset is used when one is named. With no Content-Type, or
                // none named in it, the text is read as UTF-8.
                val charset = body.contentType()?.charset(StandardCharsets.UTF_8) ?: StandardCharsets.UTF_8
                emitter.onSuccess(body.source().readString(charset))
            }
        } catch (e: Exception) {
            emitter.onSuccess("")
        }
    }
}

/** Reads the follow record of a movie; a movie never followed answers an error. */
class FollowDataByIdSource(val store: LocalFollowStore, val movieId: Int) : SingleOnSubscribe<Any> {
    override fun subscribe(emitter: SingleEmitter<Any>) {
        val data = store.followDataDao.getFollowDataById(movieId)
        // A missing record goes to onError, so the subscriber learns that a movie is not followed
        // through its error path.
        if (data != null) emitter.onSuccess(data) else emitter.onError(NoSuchElementException("no follow record for $movieId"))
    }
}

/** Adds (or replaces) a follow record and answers true. */
class FollowDataWriteSource(val store: LocalFollowStore, val data: FollowData, val kind: Int) : SingleOnSubscribe<Any> {
    override fun subscribe(emitter: SingleEmitter<Any>) {
        store.followDataDao.addFollowData(data)
        emitter.onSuccess(true)
    }
}

/** Updates a follow record and answers true. */
class DatabaseTask(val store: LocalFollowStore, val data: FollowData, val kind: Int) : SingleOnSubscribe<Any> {
    /**
     * Anything the dao throws leaves subscribe before onSuccess, and Single.create passes such
     * throws on as errors.
     */
    override fun subscribe(emitter: SingleEmitter<Any>) {
        store.followDataDao.updateFollowData(data)
        emitter.onSuccess(true)
    }
}
