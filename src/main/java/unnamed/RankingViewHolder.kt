/*
 * Holds the views of one ranking row, looked up by id once when the holder is built, so binding
 * code can set them without searching the layout again. Each property is declared non-null, so the
 * view passed in is expected to contain every one of these ids.
 */
package unnamed

import com.bribevex.R
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView

class RankingViewHolder(view: View) : RecyclerView.ViewHolder(view) {
    val rootLayout: ConstraintLayout = view.findViewById(R.id.ranking_root)
    val thumbnailCard: CardView = view.findViewById(R.id.ranking_card_view_thumbnail)
    val thumbnail: ImageView = view.findViewById(R.id.ranking_thumbnail)
    /**
     * The new-episode container, separate from its label and number text below, so the whole tag
     * can be shown or hidden at once.
     */
    val newEpisodeTag: LinearLayout = view.findViewById(R.id.ranking_new_episode_tag)
    val newEpisodeLabel: TextView = view.findViewById(R.id.ranking_new_episode_label)
    val newEpisodeNumber: TextView = view.findViewById(R.id.ranking_new_episode_number)
    val rankImage: ImageView = view.findViewById(R.id.ranking_img_rank)
    /**
     * Looked up as a plain View, since it is only shown, hidden or styled, never given text or an
     * image.
     */
    val gradient: View = view.findViewById(R.id.ranking_img_gradient)
    val animeName: TextView = view.findViewById(R.id.ranking_anime_name)
}
