/*
 * A BaseAdapter of plain strings: kind chooses the list when the adapter is built, every row
 * inflates one TextView layout, and toPlaybackSpeed turns a shown speed label back into a number.
 */
package unnamed

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.TextView
import com.bribevex.R

/**
 * Text rows for the player and detail spinners. Kind 0 lists the follow choices (the first turns
 * notifications on), kind 2 the playback speeds ("1x" at position 2); kind 1 (quality) starts
 * empty and its owner fills items with the server titles.
 */
class SpinnerTextAdapter(val context: Context, val kind: Int) : BaseAdapter() {

    /**
     * Kinds other than 0 and 2 start with an empty list. items may be replaced or changed later,
     * and the spinner then needs notifyDataSetChanged to show the change.
     */
    var items: MutableList<String> = when (kind) {
        0 -> context.resources.getStringArray(R.array.follow_choices).toMutableList()
        2 -> context.resources.getStringArray(R.array.player_speeds).toMutableList()
        else -> mutableListOf()
    }

    override fun getCount(): Int = items.size

    override fun getItem(position: Int): String = items[position]

    override fun getItemId(position: Int): Long = position.toLong()

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        // A recycled row is reused instead of being inflated again; the cast requires the layout's
        // root to be a TextView.
        val view = (convertView ?: LayoutInflater.from(context).inflate(R.layout.item_spinner_text, parent, false)) as TextView
        view.text = items[position]
        return view
    }
}

/** The player's name for its speed spinner's adapter. */
typealias QualityAdapter = SpinnerTextAdapter

/** A speed label as the spinners show it ("1.25x") as a playback speed (1.25). */
fun String.toPlaybackSpeed(): Float = trim().removeSuffix("x").toFloat()
