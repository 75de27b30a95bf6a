/*
 * Routes the write-review screen's network answers into four LiveData fields. searchMovieById
 * sends the id as a CheckMovieRequest and subscribes a PostReviewObserver of kind 0. It keeps the
 * subscription in compositeDisposable so it ends with the view model. The observer's kind alone
 * picks the search pair or the post pair of fields, so any kind but 0, such as 1, counts as a
 * post.
 */
package unnamed

import androidx.lifecycle.MutableLiveData
import com.bribevex.base.api.model.CheckMovieRequest
import com.bribevex.base.api.model.Error
import com.bribevex.base.datahandling.ResultObserver

/**
 * The write-review screen's requests: finding the movie of a shared link. The post itself is sent
 * by the confirm dialog's OK button (ReviewPostDialogClickListener) with this view model's
 * repository and disposables, and answers through postResult and postError.
 */
class ReviewPostViewModel(val movieRepository: MovieRepository) : BaseViewModel() {

    /** The movie found for the link (CheckMovieResponse). */
    val searchResult = MutableLiveData<Any?>()

    /** The search failed (Error). */
    val searchError = MutableLiveData<Any?>()

    /** The review was posted (SuccessResponse). */
    val postResult = MutableLiveData<Any?>()

    /** The post failed (Error), for example for too few coins. */
    val postError = MutableLiveData<Any?>()

    fun searchMovieById(movieId: Int) {
        compositeDisposable.add(
            movieRepository.checkReviewMovie(CheckMovieRequest(movieId))
                .subscribeWith(PostReviewObserver(this, 0))
        )
    }
}

/** The answer of a write-review request: kind 0 the movie search, any other the post. */
class PostReviewObserver(val viewModel: ReviewPostViewModel, val kind: Int) : ResultObserver() {

    override fun onSuccess(data: Any) {
        when (kind) {
            // postValue lets the answer arrive off the main thread; LiveData then delivers it to
            // observers on the main thread.
            0 -> viewModel.searchResult.postValue(data)
            else -> viewModel.postResult.postValue(data)
        }
    }

    override fun onError(error: Error) {
        when (kind) {
            0 -> viewModel.searchError.postValue(error)
            else -> viewModel.postError.postValue(error)
        }
    }
}
