/*
 * Connects the search screen's views to its SearchFragment through small listeners that branch on
 * an int chosen when they are built: header buttons, the search field's keyboard action, list taps
 * and history-row buttons. The search button and the keyboard's search key both close the keyboard
 * first and then call performSearch. History rows reach the fragment through the adapter's
 * clickListener.
 */
package unnamed

import android.content.Context
import android.view.KeyEvent
import android.view.View
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import android.widget.TextView
import com.bribevex.base.api.model.ItemMovieData
import com.bribevex.mainapp.main.search.SearchFragment

/**
 * The search screen's header: action 0 goes back, 1 opens the genre sheet, any other searches
 * what is typed.
 */
class SearchClickListener(val fragment: SearchFragment, val action: Int) : View.OnClickListener {
    override fun onClick(v: View) {
        when (action) {
            // mainActivity may be null, and then the tap does nothing.
            0 -> fragment.mainActivity?.onBackPressed()
            1 -> {
                // The sheet exists once the genres have arrived.
                val sheet = fragment.filterBottomSheet ?: return
                // The flag is set before show(), so a second tap does not show it twice.
                if (sheet.isShowing) return
                sheet.isShowing = true
                try {
                    sheet.show(fragment.childFragmentManager, sheet.tag ?: "filterBottomSheetSearch")
                } catch (e: IllegalStateException) {
                    e.printStackTrace()
                    // Cleared when the fragment manager refuses the transaction, so a later tap
                    // can try again.
                    sheet.isShowing = false
                }
            }
            else -> {
                hideKeyboard(v)
                fragment.performSearch()
            }
        }
    }
}

/** Closes the soft keyboard that the view's window shows. */
fun hideKeyboard(view: View) {
    // hideSoftInputFromWindow works from the view's window token, so any view in the window will
    // do; without the service nothing happens.
    val manager = view.context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager?
    manager?.hideSoftInputFromWindow(view.windowToken, 0)
}

/**
 * A text field's keyboard action: kind 1 is the search field, whose search key (or enter)
 * searches. Other kinds leave the action to the field.
 */
class EditorActionListener(val owner: Any, val kind: Int) : TextView.OnEditorActionListener {
    override fun onEditorAction(v: TextView, actionId: Int, event: KeyEvent?): Boolean {
        when (kind) {
            1 -> {
                val isSearch = actionId == EditorInfo.IME_ACTION_SEARCH ||
                    (event?.keyCode == KeyEvent.KEYCODE_ENTER && event.action == KeyEvent.ACTION_DOWN)
                // Returning false leaves other actions to the field's default handling.
                if (!isSearch) return false
                hideKeyboard(v)
                (owner as SearchFragment).performSearch()
                return true
            }
            else -> return false
        }
    }
}

/**
 * The search screen's lists: the results grid (movie taps and next pages), the top searches
 * (through the rows' click dispatcher, which reads fragment) and the history rows.
 */
class ItemClickListener(val kind: Int, val owner: Any, val payload: Any?) : MovieSelectionListener {

    constructor(fragment: SearchFragment, kind: Int) : this(kind, fragment, null)

    /**
     * Built without a kind, the listener takes kind 2.
     */
    constructor(fragment: SearchFragment) : this(2, fragment, null)

    val fragment: SearchFragment
        get() = owner as SearchFragment

    override fun onMovieSelected(item: ItemMovieData) {
        SearchFragment.showMovieDetail(fragment, item)
    }

    /** The next page of the same search. */
    override fun loadPage(page: Int) {
        fragment.filterListener.onPageChanged(page)
    }

    fun onHistorySelected(item: HistoryItem) {
        fragment.searchAgain(item)
    }

    fun onHistoryDeleted(item: HistoryItem) {
        fragment.deleteHistory(item)
    }
}

/** The search screen's history and top-searches rows report to the same listener. */
typealias SearchItemListener = ItemClickListener

/** A search-history row: action 0 searches its keyword again, any other deletes it. */
class HistoryClickListener(val adapter: ContentAdapter, val item: HistoryItem, val action: Int) :
    View.OnClickListener {
    override fun onClick(v: View) {
        // Without a clickListener on the adapter the tap is ignored.
        val listener = adapter.clickListener as ItemClickListener? ?: return
        when (action) {
            0 -> listener.onHistorySelected(item)
            else -> listener.onHistoryDeleted(item)
        }
    }
}
