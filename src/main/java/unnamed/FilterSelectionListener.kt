/*
 * Declares the interfaces through which filter sheets and movie lists report choices, along with
 * small helpers: a filter-row factory driven by a defaults mask, a click listener that swallows
 * taps, and a browse-row listener setter. The paired methods in the interfaces are defaults that
 * forward to one another, so an implementer supplies one method of each pair.
 */
package unnamed

import android.view.View
import com.bribevex.base.api.model.ItemMovieData
import com.bribevex.mainapp.main.bottomsheet.filter.FilterBottomSheetDialogFragment

/** Gets the one value picked in a single-choice filter sheet. */
interface FilterListener {
    fun onFilterChanged(filter: FilterData)
}

/** Gets every value checked in a multi-choice filter sheet. */
interface FiltersListener {
    fun onFiltersChanged(filters: List<FilterData>)
}

/** What a filter sheet reports its choices to; the sheet's rows call the Selected names. */
interface FilterSelectionListener : FilterListener, FiltersListener {
    /**
     * Forwards to onFilterChanged, so an implementer overrides only that method.
     */
    fun onFilterSelected(filter: FilterData): Unit = onFilterChanged(filter)

    fun onFiltersSelected(filters: List<FilterData>): Unit = onFiltersChanged(filters)
}

/** The filter sheet's rows report a tap to this sheet. */
class FilterAdapterListener(val sheet: FilterBottomSheetDialogFragment)

/**
 * A filter row with only the label given: defaultsMask marks the arguments left at their
 * defaults (2 the value, 4 the checked state), so the row starts unchecked.
 */
fun FilterItem(label: String, value: Int?, defaultsMask: Int): FilterData =
    FilterData(label, if (defaultsMask and 2 != 0) null else value)

/**
 * Gets the movie tapped in a movie list and the list's requests for its next page. Implementers
 * override loadPage or onPageSelected (each defaults to the other).
 */
interface MovieSelectionListener {
    fun onMovieSelected(item: ItemMovieData)

    /**
     * loadPage and onPageSelected call each other by default. An implementer that overrides
     * neither recurses until StackOverflowError.
     */
    fun loadPage(page: Int): Unit = onPageSelected(page)

    fun onPageSelected(page: Int): Unit = loadPage(page)
}

/** A click listener that only consumes the tap, so it does not reach the views underneath. */
class ClickAction(val kind: Int) : View.OnClickListener {
    /**
     * kind is not read, so every instance behaves the same.
     */
    override fun onClick(v: View) {
    }
}

/** The browse screen's name for setting a row's listener. */
fun CategoryAdapter.setSelectionListener(listener: MovieSelectionListener?) {
    // Delegates straight to the adapter's own setListener.
    setListener(listener)
}
