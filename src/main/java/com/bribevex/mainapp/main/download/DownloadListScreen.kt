/*
 * MainActivity and filter-sheet helpers. The two open functions push the user or search screen
 * through navigateToFragment. The factory adapts the sheet's FilterSelectionListener to a plain
 * (rows, changed) function. setTitle must follow show(), because it posts its work to run after
 * the sheet's view exists.
 */
package com.bribevex.mainapp.main.download

import android.os.Handler
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.fragment.app.FragmentManager
import com.bribevex.mainapp.main.MainActivity
import com.bribevex.mainapp.main.bottomsheet.filter.FilterBottomSheetDialogFragment
import com.bribevex.mainapp.main.profile.ProfileFragment
import com.bribevex.mainapp.main.search.SearchFragment
import unnamed.FilterData
import unnamed.FilterSelectionListener
import com.bribevex.R

/** Opens the user screen over the screen tagged fragmentTag (the screens hide, not close). */
fun MainActivity.openUserFragment(fragmentTag: String, fragmentManager: FragmentManager) {
    navigateToFragment(ProfileFragment.TAG, null, true)
}

/** Opens the search screen over the screen tagged fragmentTag. */
fun MainActivity.openSearchFragment(fragmentTag: String, fragmentManager: FragmentManager) {
    navigateToFragment(SearchFragment.TAG, null, true)
}

/**
 * A filter sheet whose choice goes to a (rows, changed) function, as the downloads list's sort
 * listener takes it: the sheet's rows with their checked states, and true.
 */
fun FilterBottomSheetDialogFragment(
    filterData: List<Any>,
    listener: (MutableList<*>, Boolean) -> Unit,
    multiSelect: Boolean
): FilterBottomSheetDialogFragment {
    // Both callbacks report true as changed: onFilterChanged hands back the full filterData list
    // rather than the one filter, and onFiltersChanged hands back the filters it was given.
    return FilterBottomSheetDialogFragment(filterData, object : FilterSelectionListener {
        override fun onFilterChanged(filter: FilterData) {
            // toMutableList makes a new list on each call, so the listener can reorder or edit it
            // without touching filterData.
            listener(filterData.toMutableList(), true)
        }

        override fun onFiltersChanged(filters: List<FilterData>) {
            listener(filters.toMutableList(), true)
        }
    }, multiSelect)
}

/**
 * Shows a title above the sheet's rows. Called right after show(), whose transaction runs on the
 * main thread's next turn, so the title is set once that has built the sheet's view.
 */
fun FilterBottomSheetDialogFragment.setTitle(title: String) {
    // If the sheet has no view when the post runs, for example because it was dismissed first, the
    // ?. calls skip it and the title is never set.
    Handler(Looper.getMainLooper()).post {
        view?.findViewById<TextView>(R.id.tv_sheet_title)?.apply {
            text = title
            visibility = View.VISIBLE
        }
    }
}
