package unnamed

import android.view.View
import android.widget.ImageView
import android.widget.SeekBar
import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.recyclerview.widget.RecyclerView

/**
 * Holds the views of one movie card so that binding does not look them up again.
 */
class MovieCardViewHolder(
    view: View
) : RecyclerView.ViewHolder(view) {
    /**
     * Every id must exist in the inflated layout. A missing one makes its non-null property fail
     * when the holder is constructed.
     */
    val root: CardView = itemView.findViewById(ViewIds.root)
    val thumbnail: ImageView = itemView.findViewById(ViewIds.thumbnail)
    val buttonPlay: ImageView = itemView.findViewById(ViewIds.button_play)
    val top10Tag: ImageView = itemView.findViewById(ViewIds.top10_tag)
    val currentEpisode: TextView = itemView.findViewById(ViewIds.current_episode)
    val historyProgress: SeekBar = itemView.findViewById(ViewIds.history_process)
    val buttonInformation: ImageView = itemView.findViewById(ViewIds.button_information)
    val buttonMore: ImageView = itemView.findViewById(ViewIds.button_more)
}
