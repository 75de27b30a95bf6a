/*
 * Subtitle sheet pieces: the row holder binds a row's views, and clicks go from
 * SubtitleSelectionListener through ActionClickListener with the sheet's adapter.
 * KeywordTextWatcher turns typing into a filtered list or into a call on the screen that owns it.
 */
package unnamed

import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bribevex.R
import com.bribevex.mainapp.main.download.DownloadListFragment
import com.bribevex.mainapp.main.search.SearchFragment
import com.bribevex.mainapp.main.bottomsheet.subtitle.SubtitlesBottomSheetFragment

/** A row of the subtitles sheet: the whole row is clickable, the check marks the chosen one. */
class SubtitleViewHolder(view: View) : RecyclerView.ViewHolder(view) {
    val container: View = view.findViewById(R.id.ll_subtitle_item)
    val textView: TextView = view.findViewById(R.id.tv_subtitle_label)
    val checkIcon: ImageView = view.findViewById(R.id.iv_subtitle_check)
}

/** Picks the clicked subtitle in the sheet and hands it to the sheet's listener. */
class SubtitleSelectionListener(val sheet: SubtitlesBottomSheetFragment) {
    fun onSubtitleItemClick(item: SubtitleItem) {
        // Clicks that come before the sheet has an adapter are ignored.
        val adapter = sheet.adapter ?: return
        // requireView throws if the sheet's view has not been created or has already been
        // destroyed.
        ActionClickListener(8, adapter, item).onClick(sheet.requireView())
    }
}

/**
 * Reacts to typing in a search box. Kind 0 is the subtitles sheet: its list shows the subtitles
 * whose label or language contains the text (all of them for an empty text). The other kinds
 * belong to their screens (2 the downloads list, 3 the search screen).
 */
class KeywordTextWatcher(val owner: Any, val kind: Int) : TextWatcher {

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

    override fun afterTextChanged(s: Editable?) {
        // Kinds other than 0, 2 and 3 ignore typing. owner must be of the type its kind casts to,
        // or a ClassCastException follows.
        when (kind) {
            0 -> {
                val sheet = owner as SubtitlesBottomSheetFragment
                // Trimmed, so text of only spaces counts as empty, and so does a null text.
                val keyword = s?.toString()?.trim() ?: ""
                sheet.adapter?.apply {
                    items = if (keyword.isEmpty()) {
                        sheet.subtitles
                    } else {
                        // Case is ignored: "eng" matches a label "English" or a language "ENG".
                        // The filter builds a new list.
                        sheet.subtitles.filter {
                            it.label.contains(keyword, ignoreCase = true) || it.language.contains(keyword, ignoreCase = true)
                        }.toMutableList()
                    }
                    // The whole list is redrawn, because any rows may have come or gone.
                    notifyDataSetChanged()
                }
            }
            // The downloads screen gets the untrimmed text, with a null text passed as an empty
            // one.
            2 -> (owner as DownloadListFragment).searchDownloads(s?.toString() ?: "")
            // The search screen gets the Editable itself, which may be null.
            3 -> (owner as SearchFragment).onKeywordChanged(s)
        }
    }
}
