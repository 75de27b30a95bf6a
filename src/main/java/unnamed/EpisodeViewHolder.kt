/*
 * Looks up the views of a row that carries two episodes, keeping one layout, title, download icon
 * and progress bar per slot so binding code can fill each slot separately. The lookups run once,
 * when the holder is built. Because the fields are non-null, an id missing from the inflated
 * layout fails at construction.
 */
package unnamed

import com.bribevex.R
import android.view.View
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

// A row holding two episode items.
class EpisodeViewHolder(view: View) : RecyclerView.ViewHolder(view) {
    @JvmField
    val episode1Layout: RelativeLayout = view.findViewById(R.id.rl_episode1)
    @JvmField
    val episode1Title: TextView = view.findViewById(R.id.episode_title1)
    @JvmField
    val episode1DownloadIcon: ImageView = view.findViewById(R.id.ic_download_episode1)
    @JvmField
    val episode1Loading: ProgressBar = view.findViewById(R.id.ic_loading_episode1)

    @JvmField
    val episode2Layout: RelativeLayout = view.findViewById(R.id.rl_episode2)
    @JvmField
    val episode2Title: TextView = view.findViewById(R.id.episode_title2)
    @JvmField
    val episode2DownloadIcon: ImageView = view.findViewById(R.id.ic_download_episode2)
    @JvmField
    val episode2Loading: ProgressBar = view.findViewById(R.id.ic_loading_episode2)
}
