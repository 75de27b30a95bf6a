/*
 * Holds one RecyclerView row and looks up its block title text view once, when the holder is
 * built.
 */
package unnamed

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bribevex.R

class BlockTitleViewHolder(root: View) : RecyclerView.ViewHolder(root){

    val blockTitle: TextView = itemView.findViewById<TextView>(R.id.block_title)

}
