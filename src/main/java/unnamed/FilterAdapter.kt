/*
 * Shows FilterData rows in a RecyclerView, one inflated item_filter row each. Each row binds its
 * label, a check icon that is hidden when unchecked, and a click handler that receives the adapter
 * and the item.
 */
package unnamed

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.bribevex.R

class FilterAdapter(val context: Context, val selectable: Boolean) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    var listener : FilterAdapterListener? = null
    /**
     * Assigning or mutating items does not notify the RecyclerView; callers must call a notify
     * method themselves.
     */
    var items: MutableList<FilterData> = mutableListOf()

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val viewHolder = holder as LabelViewHolder
        // Skips binding when position is past the end of items, for example when the list shrank
        // without a notify call.
        if (position < items.size) {
            items[position].let { item ->
                viewHolder.labelView.text = item.label
                viewHolder.checkedIcon.setHidden(!item.isChecked)
                // Each bind attaches a fresh ActionClickListener in mode 6, so a recycled row
                // never keeps the previous item's handler.
                val clickListener = ActionClickListener(6, this, item)
                viewHolder.rootView.setOnClickListener(clickListener)
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(context).inflate(R.layout.item_filter, parent, false)
        return LabelViewHolder(view)
    }

    override fun getItemCount(): Int {
        return items.size
    }
}
