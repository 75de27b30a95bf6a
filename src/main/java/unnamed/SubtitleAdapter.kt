/*
 * Shows subtitle choices in a RecyclerView, one row per entry in items. Each row shows the item's
 * label and a check icon only for the selected entry. Tapping a row passes its item to listener,
 * when one is set.
 */
package unnamed

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.bribevex.R
import java.util.Locale
import unnamed.ViewUtils.setGone

class SubtitleAdapter(val context: Context) :
  RecyclerView.Adapter<RecyclerView.ViewHolder>() {
  var items: MutableList<SubtitleItem> = ArrayList()
  var listener: SubtitleSelectionListener? = null
  override fun onCreateViewHolder(
    parent: ViewGroup,
    viewType: Int
  ): RecyclerView.ViewHolder {
    val view = LayoutInflater.from(context).inflate(R.layout.item_subtitle, parent, false)
    return SubtitleViewHolder(view)
  }

  override fun onBindViewHolder(
    holder: RecyclerView.ViewHolder,
    position: Int
  ) {
    val subtitleViewHolder = holder as SubtitleViewHolder
    // A position at or past items.size leaves the holder's views unchanged.
    if (position < items.size) {
      val item: SubtitleItem = items[position]
      var label = item.label
      // Capitalize the first letter of the label
      if (!label.isBlank()) {
        // Uses the default locale, e.g. "english" becomes "English"; blank labels skip this step,
        // so substring never runs on empty text.
        label = label.substring(0, 1).uppercase(Locale.getDefault()) + label.substring(1)
      }
      subtitleViewHolder.textView.text = label
      setGone(subtitleViewHolder.checkIcon, !item.isSelected)
      subtitleViewHolder.container.setOnClickListener {
        listener?.onSubtitleItemClick(
          item
        )
      }
    }
  }

  override fun getItemCount(): Int {
    return items.size
  }


}
