/*
 * Holds a list row's root view, label text and checked icon, looked up once per holder so binding
 * avoids repeated findViewById.
 */
package unnamed

import com.bribevex.R
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView

class LabelViewHolder(root: View) : RecyclerView.ViewHolder(root) {
    val rootView = itemView
    val labelView: TextView = itemView.findViewById(R.id.label)
    val checkedIcon: ImageView = itemView.findViewById(R.id.ic_checked)
}
