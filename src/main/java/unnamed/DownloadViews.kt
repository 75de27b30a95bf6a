/*
 * Small view pieces for the downloads and detail screens. They cover ViewHolders that find their
 * child views once, a GONE helper, and aliases that let the server-download dialog reuse the
 * detail screen's listener and paused flag.
 */
package unnamed

import com.bribevex.R
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bribevex.mainapp.main.detail.DetailFragment
import com.bribevex.mainapp.main.download.DownloadListFragment

/** The downloads list's rows report their taps to this fragment (ContentAdapter.extra). */
class DownloadListHolder(val fragment: DownloadListFragment)

/** A downloads-list row: thumbnail, title, date, a badge and the delete button. */
class DownloadViewHolder(view: View) : RecyclerView.ViewHolder(view) {
    val root: View = itemView
    /**
     * Found once when the holder is built, so binding reuses the references. A layout without this
     * id throws here, since the non-null type rejects null.
     */
    val titleView: TextView = itemView.findViewById(R.id.tv_download_title)
    val timeView: TextView = itemView.findViewById(R.id.tv_download_time)
    val thumbnailView: ImageView = itemView.findViewById(R.id.img_download_thumbnail)
    val badge: View = itemView.findViewById(R.id.tv_download_badge)
    val actionView: View = itemView.findViewById(R.id.btn_delete_download)
}

/** A row of the category dialog: the category's name. */
class CategoryViewHolder(view: View) : RecyclerView.ViewHolder(view) {
    val titleView: TextView = itemView.findViewById(R.id.tv_category_name)
}

/** A row of the server-download dialog: the server's title and a second line. */
class ServerViewHolder(view: View) : RecyclerView.ViewHolder(view) {
    val root: View = itemView
    val titleView: TextView = itemView.findViewById(R.id.tv_server_title)
    val subtitleView: TextView = itemView.findViewById(R.id.tv_server_subtitle)
}

/** Removes the view from the layout. */
fun View.setGone() {
    // GONE frees the view's space, unlike INVISIBLE.
    visibility = View.GONE
}

/** The server-download dialog's listener: the detail screen's list listener. */
typealias DownloadServerListener = DetailListener

/** The detail screen's flag, under the name the server-download click sets before an ad. */
var DetailFragment.paused: Boolean
    get() = isPaused
    set(value) {
        // An extension property has no field of its own, so this reads and writes isPaused.
        isPaused = value
    }
