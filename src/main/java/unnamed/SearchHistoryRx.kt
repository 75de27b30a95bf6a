/*
 * Wraps search-history database work in RxJava Singles. SearchHistoryEmitter runs one insert,
 * update or delete on the history DAO when subscribed and reports the result or the exception.
 * SearchHistoryObserver feeds results back into SearchViewModel's in-memory list and republishes
 * it.
 */
package unnamed

import io.reactivex.Single
import io.reactivex.SingleOnSubscribe
import io.reactivex.observers.DisposableSingleObserver

/** A single result made from a source that emits it (a local-table query or write). */
object ResultStream {
    fun create(source: SingleOnSubscribe<Any?>): Single<Any?> = Single.create(source)
}

/**
 * Writes one history entry: action 0 adds it, 1 stores its new time, 2 deletes it. Emits true when
 * a row was written.
 */
class SearchHistoryEmitter(val dataSource: LocalDataSource, val item: HistoryItem, val action: Int) :
    SingleOnSubscribe<Any?> {
    override fun subscribe(emitter: io.reactivex.SingleEmitter<Any?>) {
        try {
            val dao = dataSource.database.searchHistoryDao()
            val written = when (action) {
                0 -> {
                    dao.insert(item)
                    true
                }
                // update and delete report the rows they changed, so 0 (no matching entry) gives
                // false; an insert is counted as written.
                1 -> dao.update(item) > 0
                else -> dao.delete(item) > 0
            }
            emitter.onSuccess(written)
        } catch (e: Exception) {
            // tryOnError does not throw when the Single was already disposed.
            emitter.tryOnError(e)
        }
    }
}

/**
 * The answer of a history query or write for the search view model: kind 2 takes the stored
 * history and shows it; kinds 0 and 1 (a write) log a failure only, the list in memory already
 * holds the change.
 */
class SearchHistoryObserver(val viewModel: SearchViewModel, val kind: Int) : DisposableSingleObserver<Any?>() {
    override fun onSuccess(value: Any) {
        when (kind) {
            2 -> {
                val stored = (value as List<*>).filterIsInstance<HistoryItem>()
                // Cleared first so the stored rows replace the in-memory list instead of being
                // appended to it.
                viewModel.searchHistoryList.clear()
                viewModel.searchHistoryList.addAll(stored)
                viewModel.publishHistory()
            }
            else -> viewModel.publishHistory()
        }
    }

    override fun onError(e: Throwable) {
        e.printStackTrace()
    }
}
