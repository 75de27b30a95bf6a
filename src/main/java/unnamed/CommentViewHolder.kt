/*
 * Holds the views of one comment row in a RecyclerView, resolving each by id once when the holder
 * is built so binding code can fill avatar, frame, name, text, likes, date and report state
 * directly.
 */
package unnamed

import com.bribevex.R
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import de.hdodenhof.circleimageview.CircleImageView

class CommentViewHolder(root: View) : RecyclerView.ViewHolder(root) {
    /**
     * Assigning the platform result to a non-null type makes Kotlin throw if rl_content is
     * missing, so construction fails.
     */
    init {
        // the content layout is only required to exist, it is not kept
        @Suppress("UNUSED_VARIABLE")
        val contentLayout: RelativeLayout = root.findViewById(R.id.rl_content)
    }

    val userAvatar: CircleImageView = root.findViewById(R.id.user_ava)
    val avatarFrame: ImageView = root.findViewById(R.id.user_ava_frame)
    val userName: TextView = root.findViewById(R.id.user_name)
    val commentText: TextView = root.findViewById(R.id.comment)
    val likeCount: TextView = root.findViewById(R.id.tv_like_count)
    val likeButton: TextView = root.findViewById(R.id.btn_like)
    val commentDate: TextView = root.findViewById(R.id.comment_date)
    val reportLayout: RelativeLayout = root.findViewById(R.id.rl_report_comment)
    val reportStatus: TextView = root.findViewById(R.id.report_comment_status)
}
