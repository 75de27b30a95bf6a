/*
 * Binds play lists into rows of one layout and turns row and delete taps into
 * PlayListActionClickListener objects, kind 0 for the row and 1 for delete, which reach the sheet
 * through listener. The sheet fills items and listener. Nothing here notifies the list, so a
 * caller that replaces items must notify the adapter itself.
 */
package unnamed

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bribevex.R
import com.bribevex.base.api.model.PlayList
import com.bribevex.mainapp.main.bottomsheet.playlist.PlayListBottomSheetFragment

/**
 * The play lists of the play-list sheet. A tap on a row picks the play list, the delete button
 * asks to delete it; a list without id (the "all" entry) cannot be deleted.
 */
class PlayListAdapter(val context: Context) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * Typed Any, but every entry is cast to PlayList when bound, so any other type throws
     * ClassCastException.
     */
    var items: List<Any> = ArrayList()
    var listener: PlayListItemListener? = null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(context).inflate(R.layout.item_play_list, parent, false)
        return PlayListViewHolder(view)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val viewHolder = holder as PlayListViewHolder
        // A position past the end leaves the recycled row showing what it had before.
        if (position >= items.size) return
        val playList = items[position] as PlayList
        viewHolder.nameView.text = playList.playListName ?: ""
        // Listeners are set again on every bind, so a recycled row acts on the play list it now
        // shows, not its former one.
        viewHolder.root.setOnClickListener(PlayListActionClickListener(this, playList, 0))
        viewHolder.deleteButton.setGone(playList.id == null)
        viewHolder.deleteButton.setOnClickListener(PlayListActionClickListener(this, playList, 1))
    }

    override fun getItemCount(): Int {
        return items.size
    }
}

/**
 * The listener under the name the row clicks use. An extension, not a member: the sheet sets
 * listener = itemListener (its own listener) inside apply on the adapter, where a member of this
 * name would shadow the sheet's and leave the rows without a listener.
 */
val PlayListAdapter.itemListener: PlayListItemListener?
    get() = listener

/**
 * Looks its two child views up once per holder, so every bind reuses them.
 */
class PlayListViewHolder(view: View) : RecyclerView.ViewHolder(view) {
    val root: View = itemView
    val nameView: TextView = itemView.findViewById(R.id.play_list_name)
    val deleteButton: ImageView = itemView.findViewById(R.id.btn_delete_play_list)
}

/** The play-list sheet, as its adapter's rows reach it. */
class PlayListItemListener(val sheet: PlayListBottomSheetFragment)
