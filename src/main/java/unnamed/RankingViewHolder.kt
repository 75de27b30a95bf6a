package unnamed

import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView

/**
 * Looks up every child view once, at construction. Each field is non-null, so a layout missing any
 * of these ids fails here rather than later during binding.
 */
class RankingViewHolder(view: View) : RecyclerView.ViewHolder(view) {
    val rootLayout: ConstraintLayout = view.findViewById(ViewIds.ranking_root)
    val thumbnailCard: CardView = view.findViewById(ViewIds.ranking_card_view_thumbnail)
    val thumbnail: ImageView = view.findViewById(ViewIds.ranking_thumbnail)
    val newEpisodeTag: LinearLayout = view.findViewById(ViewIds.ranking_new_episode_tag)
    val newEpisodeLabel: TextView = view.findViewById(ViewIds.ranking_new_episode_label)
    val newEpisodeNumber: TextView = view.findViewById(ViewIds.ranking_new_episode_number)
    val rankImage: ImageView = view.findViewById(ViewIds.ranking_img_rank)
    val gradient: View = view.findViewById(ViewIds.ranking_img_gradient)
    val animeName: TextView = view.findViewById(ViewIds.ranking_anime_name)
}
