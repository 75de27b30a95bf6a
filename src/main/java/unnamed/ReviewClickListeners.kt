/*
 * Handles taps in the reviews list and the reviewer sheet. Reactions and follows change the model
 * and the view first, then call reviewsViewModel. ReviewAdLoadListener moves a loaded ad view into
 * its row's container.
 */
package unnamed

import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.recyclerview.widget.RecyclerView
import com.bribevex.R
import com.bribevex.base.api.model.ReactionType
import com.bribevex.base.api.model.ReviewItem
import com.bribevex.base.api.model.ReviewPost
import com.bribevex.base.api.model.ReviewerProfile
import com.bribevex.mainapp.main.bottomsheet.ReviewerProfileBottomSheet

/**
 * A review's love (kind 0), like (1) or dislike (2) button. Tapping the reaction already given
 * takes it back; the row shows the choice at once and the server's counts when they arrive.
 */
class ReactionClickListener(
    val holder: MovieReviewViewHolder,
    val adapter: ReviewAdapter,
    val postId: Int,
    val post: ReviewPost,
    val position: Int,
    val item: ReviewItem,
    val kind: Int
) : View.OnClickListener {

    override fun onClick(v: View?) {
        // Without a fragment there is no view model to tell, so the tap is ignored before anything
        // changes.
        val fragment = adapter.reviewListener?.fragment ?: return
        val chosen = when (kind) {
            0 -> ReactionType.LOVE.type
            1 -> ReactionType.LIKE.type
            else -> ReactionType.DISLIKE.type
        }
        // E.g. a post already liked becomes NOT_REACTION when like is tapped, and LOVE when love
        // is tapped.
        val reactionType = if (post.reactionType == chosen) ReactionType.NOT_REACTION.type else chosen
        post.reactionType = reactionType
        // adapterPosition is NO_POSITION while the row has no current place in the adapter. The
        // position the listener was bound with is used then.
        val index = holder.adapterPosition.takeIf { it != RecyclerView.NO_POSITION } ?: position
        // Passing the item as payload asks for a partial rebind of just that row.
        adapter.notifyItemChanged(index, item)
        fragment.reviewsViewModel.reactToReview(postId, reactionType)
    }
}

/** The reviewer sheet's follow button (kind 0): follows or unfollows the reviewer shown. */
class ReviewerFollowClickListener(
    val sheet: ReviewerProfileBottomSheet,
    val reviewer: ReviewerProfile,
    val kind: Int
) : View.OnClickListener {

    override fun onClick(v: View?) {
        // A reviewer without an id, or a sheet without a listener, leaves the button as it is.
        val reviewerId = reviewer.id ?: return
        val fragment = sheet.listener?.fragment ?: return
        // A null isFollowing counts as not following, so the first tap follows.
        val following = reviewer.isFollowing != true
        reviewer.isFollowing = following
        if (following) sheet.setFollowingStyle() else sheet.setUnfollowStyle()
        // The lambda puts the flag and the style back as they were before the tap. followReviewer
        // decides when it runs.
        fragment.reviewsViewModel.followReviewer(reviewerId, following) {
            reviewer.isFollowing = !following
            if (following) sheet.setUnfollowStyle() else sheet.setFollowingStyle()
        }
    }
}

/** The reviewer sheet's close button (kind 0). */
class ReviewerProfileClickListener(val sheet: ReviewerProfileBottomSheet, val kind: Int) : View.OnClickListener {
    override fun onClick(v: View?) {
        sheet.dismiss()
    }
}

/** An ad row of the reviews list: the banner manager fills banner_ad_container. */
class AdViewHolder(view: View) : RecyclerView.ViewHolder(view) {
    val adContainer: FrameLayout = view.findViewById(R.id.banner_ad_container)
    var adManager: BannerAdManager? = null
}

/** Puts the ad a review row's banner manager loaded into that row. */
class ReviewAdLoadListener(val holder: AdViewHolder, val adapter: ReviewAdapter) : AdLoadListener {

    override fun addNativeBanner(view: View) {
        (view.parent as? ViewGroup)?.removeView(view)
        holder.adContainer.removeAllViews()
        holder.adContainer.addView(view)
    }

    override fun addBannerOnce(banner: ViewGroup) {
        // A container that already holds a view keeps it, so a rebind never stacks a second
        // banner.
        if (holder.adContainer.childCount > 0) return
        (banner.parent as? ViewGroup)?.removeView(banner)
        holder.adContainer.addView(banner)
    }
}
