/*
 * Holds the views of one movie review row for a RecyclerView adapter. Each child is found by ID
 * once, when the holder is created, so binding code can fill the banner, movie name, tags,
 * reviewer details, review text, timestamp and reaction buttons without repeating lookups. If the
 * layout lacks any of these IDs, construction fails on the non-null property.
 */
package unnamed

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bribevex.R
import com.bribevex.base.ui.ExpandableTextView
import com.bribevex.base.ui.ReactionButton
import de.hdodenhof.circleimageview.CircleImageView

class MovieReviewViewHolder(view: View) : RecyclerView.ViewHolder(view) {

    val closeButton: ImageView = view.findViewById(R.id.button_close)

    val bannerImage: ImageView = view.findViewById(R.id.movie_banner)

    val movieName: TextView = view.findViewById(R.id.tv_movie_name)

    val top10Tag: ImageView = view.findViewById(R.id.movie_top10_tag)

    val reviewerAvatar: CircleImageView = view.findViewById(R.id.reviewer_ava)

    val reviewerAvatarFrame: ImageView = view.findViewById(R.id.reviewer_ava_frame)

    val reviewerName: TextView = view.findViewById(R.id.tv_reviewer_name)

    val ratingTag: TextView = view.findViewById(R.id.review_rating_tag)

    val recommendTag: TextView = view.findViewById(R.id.recommend_tag)

    val spoilerTag: TextView = view.findViewById(R.id.spoiler_tag)

    val contentText: ExpandableTextView = view.findViewById(R.id.tv_content_review)

    val createdAt: TextView = view.findViewById(R.id.tv_created_at)

    /**
     * The holder only looks up the three reaction buttons. It attaches no listeners and sets no
     * state on them.
     */
    val loveButton: ReactionButton = view.findViewById(R.id.btn_love)

    val likeButton: ReactionButton = view.findViewById(R.id.btn_like)

    val dislikeButton: ReactionButton = view.findViewById(R.id.btn_dislike)
}
