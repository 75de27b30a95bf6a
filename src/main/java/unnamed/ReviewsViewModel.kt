/*
 * Sends the reviews screen's requests through movieRepository and routes every answer through a
 * ReviewsResultObserver whose kind picks the target: 0 for a page, 1 for a reaction, 3 for a
 * follow. Each subscription is kept in compositeDisposable so it ends with the view model.
 * Successful data lands in reviews or reviewAction, while all failures share reviewError, so the
 * field alone does not tell which request failed.
 */
package unnamed

import androidx.lifecycle.MutableLiveData
import com.bribevex.base.api.model.Error
import com.bribevex.base.api.model.ReviewFollowReviewerRequest
import com.bribevex.base.api.model.ReviewReactionRequest
import com.bribevex.base.datahandling.ResultObserver

/**
 * The reviews screen's requests: the list by category, tags and order, a reaction on a review and
 * following a reviewer. A report is sent by the report dialog's OK button (SwitchClickListener).
 */
class ReviewsViewModel(val movieRepository: MovieRepository) : BaseViewModel() {

    /** A page of reviews (ReviewsResponse). */
    val reviews = MutableLiveData<Any?>()

    /** A review's reaction counts after a reaction (ReviewReactionResponse). */
    val reviewAction = MutableLiveData<Any?>()

    /** A request that failed (Error). */
    val reviewError = MutableLiveData<Any?>()

    /**
     * Asks for one page of reviews; category is a category title or "All", and a null tag or
     * order is left out of the query.
     */
    fun fetchReviews(category: String, recommendTag: Int?, spoilerTag: Int?, reviewer: Int?, orderBy: Int?, page: Int) {
        // The page size is always PAGE_SIZE; callers choose only the page number and the filters.
        compositeDisposable.add(
            movieRepository.fetchReviews(category, recommendTag, spoilerTag, reviewer, orderBy, page, PAGE_SIZE)
                .subscribeWith(ReviewsResultObserver(this, 0))
        )
    }

    /** The paging listener's name for fetchReviews. */
    fun loadReviews(category: String, recommendTag: Int?, spoilerTag: Int?, reviewer: Int?, orderBy: Int?, page: Int) =
        fetchReviews(category, recommendTag, spoilerTag, reviewer, orderBy, page)

    /** Sends the user's reaction (a ReactionType code; NOT_REACTION takes it back). */
    fun reactToReview(reviewPostId: Int, reactionType: Int) {
        compositeDisposable.add(
            movieRepository.postReviewReaction(ReviewReactionRequest(reviewPostId, reactionType))
                .subscribeWith(ReviewsResultObserver(this, 1))
        )
    }

    /** Follows (true) or unfollows (false) the reviewer; [refused] runs when the server says no. */
    fun followReviewer(reviewerId: Int, isFollowing: Boolean, refused: () -> Unit = {}) {
        // refused is handed to the observer and runs on any error, not only a refusal, before
        // reviewError is posted.
        compositeDisposable.add(
            movieRepository.followReviewer(ReviewFollowReviewerRequest(reviewerId, isFollowing))
                .subscribeWith(ReviewsResultObserver(this, 3, refused))
        )
    }

    companion object {
        /** Reviews asked for per page. */
        const val PAGE_SIZE = 10
    }
}

/**
 * The answer of one reviews request: kind 0 a page of reviews, 1 a reaction, 2 a report and 3 a
 * follow. Pages and reactions are passed on to the screen; every failure goes to reviewError, and
 * a refused follow puts its button back first.
 */
class ReviewsResultObserver(val viewModel: ReviewsViewModel, val kind: Int, val refused: () -> Unit = {}) : ResultObserver() {

    override fun onSuccess(data: Any) {
        // Kinds 2 and 3 post nothing on success, so the screen hears about a report or a follow
        // only when it fails.
        when (kind) {
            0 -> viewModel.reviews.postValue(data)
            1 -> viewModel.reviewAction.postValue(data)
            // A report hid the review already and a follow changed the button already.
            else -> {}
        }
    }

    override fun onError(error: Error) {
        // refused runs first for every kind; for the page and reaction requests here it is the
        // empty default, so only a follow gets a callback.
        refused()
        viewModel.reviewError.postValue(error)
    }
}
