/*
 * Reacts to the write-review view model's LiveData and to the form's text fields, updating the
 * screen's views and the fragment's state for each kind. Balance, movie search and text changes
 * all end in updatePostButtonState, so the post button is re-evaluated after each of them. A
 * posted review refreshes the balance and the reviews list, then closes the screen.
 */
package unnamed

import android.text.Editable
import android.text.TextWatcher
import android.widget.EditText
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.Toast
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.Observer
import com.bumptech.glide.Glide
import com.bribevex.R
import com.bribevex.base.api.model.CheckMovieResponse
import com.bribevex.base.api.model.Error
import com.bribevex.base.api.model.UserInfo
import com.bribevex.mainapp.main.createreviewpost.CreateReviewPostFragment
import com.bribevex.mainapp.main.reviews.ReviewsFragment

/**
 * The write-review screen's streams, one per kind: 0 the user (its coin balance), 1 the movie
 * found for the link, 2 the search failure, 3 the review posted and 4 the post failure.
 */
class ReviewPostObserver(val fragment: CreateReviewPostFragment, val kind: Int) : Observer<Any?> {

    override fun onChanged(value: Any?) {
        // Values that arrive after the fragment's view is gone are dropped, since every branch
        // touches views.
        val view = fragment.view ?: return
        when (kind) {
            0 -> {
                // The fee check compares this balance with the fee (see updatePostButtonState).
                val info = value as UserInfo?
                fragment.coinBalance = info?.coins ?: 0
                fragment.updatePostButtonState()
            }
            1 -> {
                // A null response is ignored and leaves the loading indicator as it was.
                val response = value as CheckMovieResponse? ?: return
                ViewUtils.hide(view.findViewById<ProgressBar>(R.id.search_loading))
                val movie = response.movie
                val movieId = movie?.id
                // A reply without a movie, or without its id, clears any movieId from an earlier
                // search and shows the not-found text.
                if (movie == null || movieId == null) {
                    fragment.movieId = null
                    ViewUtils.show(view.findViewById<TextView>(R.id.tv_search_desc))
                    ViewUtils.show(view.findViewById<TextView>(R.id.tv_search_anime_error))
                    view.findViewById<TextView>(R.id.tv_search_anime_error).text =
                        fragment.getString(R.string.review_movie_not_found)
                } else {
                    // The movie's id is what the post names (ReviewPostRequest's first value).
                    fragment.movieId = movieId
                    fragment.movieSelected = true
                    view.findViewById<TextView>(R.id.tv_search_result_name).text = movie.movieName.orEmpty()
                    val thumbnail = view.findViewById<ImageView>(R.id.img_search_result)
                    // A blank thumbnail gets the placeholder at once. Glide shows the same
                    // placeholder when loading fails.
                    if (movie.thumbnail.isNullOrBlank()) {
                        thumbnail.setImageResource(R.drawable.placeholder_vertical)
                    } else {
                        Glide.with(fragment.requireContext()).load(movie.thumbnail)
                            .error(R.drawable.placeholder_vertical).into(thumbnail)
                    }
                    ViewUtils.show(view.findViewById<ConstraintLayout>(R.id.cl_search_result))
                }
                // Runs on both outcomes, since movieId changed either way.
                fragment.updatePostButtonState()
            }
            2 -> {
                // The server's message is preferred; without one, the not-found text is shown.
                val error = value as Error? ?: return
                ViewUtils.hide(view.findViewById<ProgressBar>(R.id.search_loading))
                ViewUtils.show(view.findViewById<TextView>(R.id.tv_search_desc))
                ViewUtils.show(view.findViewById<TextView>(R.id.tv_search_anime_error))
                view.findViewById<TextView>(R.id.tv_search_anime_error).text =
                    error.message ?: fragment.getString(R.string.review_movie_not_found)
            }
            3 -> {
                if (value == null) return
                // LiveData hands its last value to every new observer, so the result is cleared to
                // keep a recreated view from toasting and closing again. The null that follows is
                // ignored above.
                fragment.reviewViewModel.postResult.value = null
                // Reset together with the cleared result.
                fragment.movieSelected = false
                Toast.makeText(fragment.requireContext(), R.string.review_posted, Toast.LENGTH_SHORT).show()
                // Without the activity, the refresh and the close are skipped, though the toast
                // has already shown.
                val activity = fragment.mainActivity ?: return
                // The fee was taken by the server: the balance is asked again, and the reviews
                // list shows the new review when the screen closes.
                (fragment.sharedViewModelLazy.value as MovieViewModel)
                    .fetchUserInfo(ViewVisibilityUtil.getSavedToken(activity))
                (activity.supportFragmentManager.findFragmentByTag(ReviewsFragment.TAG) as ReviewsFragment?)
                    ?.loadReviews(true)
                // Popped last, after both refresh calls have been made.
                activity.supportFragmentManager.popBackStack()
            }
            else -> {
                val error = value as Error? ?: return
                // Cleared for the same reason as the posted result, so one failure shows one
                // dialog.
                fragment.reviewViewModel.postError.value = null
                fragment.mainActivity?.showError(error)
            }
        }
    }
}

/** The write-review screen's text fields: kind 0 the shared link, 1 the review's text. */
class ReviewTextWatcher(val fragment: CreateReviewPostFragment, val kind: Int) : TextWatcher {

    /**
     * Only afterTextChanged reacts; the other two callbacks do nothing.
     */
    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

    override fun afterTextChanged(s: Editable?) {
        val view = fragment.view ?: return
        when (kind) {
            0 -> {
                // A new link clears the last search's error.
                ViewUtils.hide(view.findViewById<TextView>(R.id.tv_search_anime_error))
            }
            else -> {
                // The count is the length of the whole text, and a null Editable counts as 0.
                view.findViewById<TextView>(R.id.tv_text_counts).text =
                    fragment.getString(R.string.text_counts_format, s?.length ?: 0)
                // Re-evaluated on every edit, just as after balance and movie changes.
                fragment.updatePostButtonState()
            }
        }
    }
}

/** Puts text at the cursor of the review's text field, replacing any selection. */
fun insertAtCursor(editText: EditText, text: String) {
    // selectionStart and selectionEnd are -1 when there is no cursor, so both are raised to 0 and
    // the text goes at the start.
    val start = editText.selectionStart.coerceAtLeast(0)
    val end = editText.selectionEnd.coerceAtLeast(0)
    // min and max put a backwards selection in order, e.g. start 5 and end 2 replace characters 2
    // to 5.
    editText.text.replace(minOf(start, end), maxOf(start, end), text)
}
