/*
 * Applies a choice from a filter picker to ReviewFilterBottomSheet. filterType decides which label
 * on the sheet shows the choice and which sheet field stores its value. Single choices arrive
 * through onFilterChanged. The multi-choice callback only acts for type 0, whose chosen filters
 * become one text used as both the label and the stored category.
 */
package unnamed

import android.widget.TextView
import com.bribevex.R
import com.bribevex.mainapp.main.bottomsheet.ReviewFilterBottomSheet

class ReviewFilterListener(val sheet: ReviewFilterBottomSheet, val filterType: Int) :
        FilterSelectionListener {

    override fun onFilterChanged(filter: FilterData) {
        val value = filter.value
        val label = filter.label
        // Any filterType above 3, or a negative one, updates the spoiler filter.
        when (filterType) {
            // Type 0 ignores single choices, because its label is set only by onFiltersChanged.
            0 -> {}
            1 -> {
                (sheet.findCachedView(R.id.tv_order_by_filter) as TextView).text = label
                sheet.orderBy = value
            }
            2 -> {
                (sheet.findCachedView(R.id.tv_recommend_filter) as TextView).text = label
                sheet.recommendTag = value
            }
            3 -> {
                (sheet.findCachedView(R.id.tv_reviewer_filter) as TextView).text = label
                sheet.reviewerTag = value
            }
            else -> {
                (sheet.findCachedView(R.id.tv_spoiler_filter) as TextView).text = label
                sheet.spoilerTag = value
            }
        }
    }

    override fun onFiltersChanged(filters: List<FilterData>) {
        // For any type other than 0, a list of choices changes nothing.
        when (filterType) {
            0 -> {
                val selected = ReviewFilterText.filtersToText(filters)
                (sheet.findCachedView(R.id.tv_category_filter) as TextView).text = selected
                sheet.selectedCategory = selected
            }
        }
    }
}
