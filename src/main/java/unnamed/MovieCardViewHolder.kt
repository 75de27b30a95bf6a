/*
 * Holds the views of one movie card row, looked up once when the holder is created so binding code
 * can reuse them without searching again.
 */
package unnamed

import com.bribevex.R
import android.view.View
import android.widget.ImageView
import android.widget.SeekBar
import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.recyclerview.widget.RecyclerView

class MovieCardViewHolder(
    view: View
) : RecyclerView.ViewHolder(view) {
    /**
     * Each lookup expects the inflated layout to contain that ID with a matching view type;
     * otherwise creating the holder fails.
     */
    val root: CardView = itemView.findViewById(R.id.root)
    val thumbnail: ImageView = itemView.findViewById(R.id.thumbnail)
    val buttonPlay: ImageView = itemView.findViewById(R.id.button_play)
    val top10Tag: ImageView = itemView.findViewById(R.id.top10_tag)
    val currentEpisode: TextView = itemView.findViewById(R.id.current_episode)
    val historyProgress: SeekBar = itemView.findViewById(R.id.history_process)
    val buttonInformation: ImageView = itemView.findViewById(R.id.button_information)
    val buttonMore: ImageView = itemView.findViewById(R.id.button_more)
}
