/*
 * Forwards the reviews screen's callbacks to its ReviewsFragment, the only state it holds. owner,
 * reviewsFragment and host are other names for the same fragment or listener, and activity is read
 * anew on each call and may be null.
 */
package unnamed

import com.bribevex.base.api.model.ReviewerProfile
import com.bribevex.mainapp.main.MainActivity
import com.bribevex.mainapp.main.bottomsheet.ReviewerProfileBottomSheet
import com.bribevex.mainapp.main.reviews.ReviewsFragment

/**
 * The reviews screen's listener: the list's taps on a
 * reviewer, the filter sheet's apply, the reviewer sheet's follow and the write-review button,
 * whose click callback it is. The screen is reached as fragment, owner or reviewsFragment.
 */
class ReviewsListener(val fragment: ReviewsFragment) : ReviewCallback {

    val owner: ReviewsFragment
        get() = fragment

    val reviewsFragment: ReviewsFragment
        get() = fragment

    /** The movie taps reach the activity as host.activity. */
    val host: ReviewsListener
        get() = this

    val activity: MainActivity?
        get() = fragment.mainActivity

    /** Shows the reviewer's profile sheet; the sheet is built once and shows one reviewer. */
    fun onReviewerClick(reviewer: ReviewerProfile) {
        // Cached on the fragment, so later taps reuse one sheet.
        val sheet = fragment.profileSheet ?: ReviewerProfileBottomSheet(this).also { fragment.profileSheet = it }
        sheet.reviewer = reviewer
        if (!sheet.isShown) {
            // Set before show() so a second tap is skipped; it is cleared again when show()
            // throws, so a later tap can retry.
            sheet.isShown = true
            try {
                sheet.show(fragment.childFragmentManager, sheet.tag ?: "reviewerProfileBottomSheet")
            } catch (e: IllegalStateException) {
                sheet.isShown = false
                e.printStackTrace()
            }
        }
    }
}
