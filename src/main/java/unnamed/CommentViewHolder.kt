package unnamed

import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import de.hdodenhof.circleimageview.CircleImageView

/**
 * Every view is resolved once here, so binding does no lookups. Each id, including rl_content,
 * must exist in the row layout, or building the holder fails.
 */
class CommentViewHolder(root: View) : RecyclerView.ViewHolder(root) {
    init {
        // the content layout is only required to exist, it is not kept
        @Suppress("UNUSED_VARIABLE")
        val contentLayout: RelativeLayout = root.findViewById(ViewIds.rl_content)
    }

    val userAvatar: CircleImageView = root.findViewById(ViewIds.user_ava)
    val avatarFrame: ImageView = root.findViewById(ViewIds.user_ava_frame)
    val userName: TextView = root.findViewById(ViewIds.user_name)
    val commentText: TextView = root.findViewById(ViewIds.comment)
    val likeCount: TextView = root.findViewById(ViewIds.tv_like_count)
    val likeButton: TextView = root.findViewById(ViewIds.btn_like)
    val commentDate: TextView = root.findViewById(ViewIds.comment_date)
    val reportLayout: RelativeLayout = root.findViewById(ViewIds.rl_report_comment)
    val reportStatus: TextView = root.findViewById(ViewIds.report_comment_status)
}
