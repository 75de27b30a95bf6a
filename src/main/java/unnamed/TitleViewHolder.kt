/*
 * Holds one TextView that is both the row's root view and its title.
 */
package unnamed

import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView

internal class TitleViewHolder(title: TextView) : RecyclerView.ViewHolder(title) {

    val titleView: TextView = title
}
