package unnamed

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView

/** A search-history row: the keyword and its delete button. */
class HistoryViewHolder(view: View) : RecyclerView.ViewHolder(view) {
    val root: View = itemView
    val titleView: TextView = itemView.findViewById(ViewIds.tv_keyword)
    val deleteButton: ImageView = itemView.findViewById(ViewIds.btn_delete_history)
}

/** A top-searches row: thumbnail, name, badges, the new-movie or new-episode tag and episode. */
class TopSearchViewHolder(view: View) : RecyclerView.ViewHolder(view) {
    val root: View = itemView
    val thumbnailView: ImageView = itemView.findViewById(ViewIds.thumbnail)
    val nameView: TextView = itemView.findViewById(ViewIds.movie_name)
    val top10Badge: ImageView = itemView.findViewById(ViewIds.top10_tag)
    val newEpisodeBadge: View = itemView.findViewById(ViewIds.new_episode_badge)
    val tagView: TextView = itemView.findViewById(ViewIds.new_tag)
    val latestEpisodeView: TextView = itemView.findViewById(ViewIds.latest_episode)
}
