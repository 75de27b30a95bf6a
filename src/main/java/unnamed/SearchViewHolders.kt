/*
 * Holds the search screen's row views, looked up once by id when each holder is made, so binding a
 * row does not search the view tree again; root is the row's itemView itself.
 */
package unnamed

import com.bribevex.R
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView

/** A search-history row: the keyword and its delete button. */
class HistoryViewHolder(view: View) : RecyclerView.ViewHolder(view) {
    val root: View = itemView
    val titleView: TextView = itemView.findViewById(R.id.tv_keyword)
    val deleteButton: ImageView = itemView.findViewById(R.id.btn_delete_history)
}

/** A top-searches row: thumbnail, name, badges, the new-movie or new-episode tag and episode. */
class TopSearchViewHolder(view: View) : RecyclerView.ViewHolder(view) {
    val root: View = itemView
    val thumbnailView: ImageView = itemView.findViewById(R.id.thumbnail)
    val nameView: TextView = itemView.findViewById(R.id.movie_name)
    val top10Badge: ImageView = itemView.findViewById(R.id.top10_tag)
    /**
     * newEpisodeBadge is a plain View, so any view type with this id fits; the tag text is in
     * tagView.
     */
    val newEpisodeBadge: View = itemView.findViewById(R.id.new_episode_badge)
    val tagView: TextView = itemView.findViewById(R.id.new_tag)
    val latestEpisodeView: TextView = itemView.findViewById(R.id.latest_episode)
}
