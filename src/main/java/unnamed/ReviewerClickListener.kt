/*
 * Passes a tapped reviewer to the adapter's reviewListener. Every type value makes the same call,
 * and a null listener makes the tap do nothing.
 */
package unnamed

import android.view.View
import com.bribevex.base.api.model.ReviewerProfile

class ReviewerClickListener(
    val adapter: ReviewAdapter,
    val reviewer: ReviewerProfile,
    val type: Int
) : View.OnClickListener {

    override fun onClick(v: View?) {
        when (type) {
            0 -> adapter.reviewListener?.onReviewerClick(reviewer)
            else -> adapter.reviewListener?.onReviewerClick(reviewer)
        }
    }
}
