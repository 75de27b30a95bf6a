/*
 * Handles taps on a review filter bottom sheet, chosen by the action code. Code 0 closes the
 * sheet. Code 1 copies the sheet's five chosen filters into the reviews fragment, reloads the
 * reviews and closes the sheet. Codes 2 to 5, and any other code, each open one option sub-sheet
 * through the sheet's child fragment manager.
 */
package unnamed

import android.view.View
import com.bribevex.mainapp.main.bottomsheet.ReviewFilterBottomSheet

class ReviewFilterClickListener(
    val sheet: ReviewFilterBottomSheet,
    val action: Int
) : View.OnClickListener {

    override fun onClick(v: View?) {
        when (action) {
            0 -> {
                sheet.dismiss()
            }
            1 -> {
                // The choices are read into locals first; if there is no listener they are
                // dropped, and the sheet still closes.
                val category = sheet.selectedCategory
                val recommend = sheet.recommendTag
                val spoiler = sheet.spoilerTag
                val reviewer = sheet.reviewerTag
                val orderBy = sheet.orderBy
                sheet.listener?.apply {
                    val reviewsFragment = reviewsFragment
                    reviewsFragment.filterLabel = category
                    reviewsFragment.recommendFilter = recommend
                    reviewsFragment.spoilerFilter = spoiler
                    reviewsFragment.reviewerFilter = reviewer
                    reviewsFragment.orderByFilter = orderBy
                    // The reload runs only after all five filters are set, so it sees the whole
                    // new choice.
                    reviewsFragment.loadReviews(true)
                }
                // Runs whether or not a listener was set.
                sheet.dismiss()
            }
            2 -> {
                val categorySheet = sheet.categorySheet
                // Opens only if the sub-sheet exists and its flag is false. Setting the flag
                // before show stops quick repeat taps from adding it twice; a failed show clears it.
                if (categorySheet != null && !categorySheet.isShowing) {
                    categorySheet.isShowing = true
                    try {
                        categorySheet.show(
                            sheet.childFragmentManager,
                            sheet.categorySheet?.tag ?: "categoryBottomSheetReviewFilter"
                        )
                    } catch (e: IllegalStateException) {
                        // show throws IllegalStateException when the fragment manager cannot take
                        // the transaction, for example after its state has been saved.
                        e.printStackTrace()
                        categorySheet.isShowing = false
                    }
                }
            }
            3 -> {
                val recommendSheet = sheet.recommendSheet
                // The same guarded show as code 2, here for the recommend sub-sheet.
                if (recommendSheet != null && !recommendSheet.isShowing) {
                    recommendSheet.isShowing = true
                    try {
                        recommendSheet.show(
                            sheet.childFragmentManager,
                            sheet.recommendSheet?.tag ?: "recommendBottomSheet"
                        )
                    } catch (e: IllegalStateException) {
                        e.printStackTrace()
                        recommendSheet.isShowing = false
                    }
                }
            }
            4 -> {
                val spoilerSheet = sheet.spoilerSheet
                // Guarded the same way for the spoiler sub-sheet; the flag is set before show and
                // cleared if show fails.
                if (spoilerSheet != null && !spoilerSheet.isShowing) {
                    spoilerSheet.isShowing = true
                    try {
                        spoilerSheet.show(
                            sheet.childFragmentManager,
                            sheet.spoilerSheet?.tag ?: "spoilerBottomSheet"
                        )
                    } catch (e: IllegalStateException) {
                        e.printStackTrace()
                        spoilerSheet.isShowing = false
                    }
                }
            }
            5 -> {
                val reviewerSheet = sheet.reviewerSheet
                // The reviewer sub-sheet, with the same flag guard and fallback tag.
                if (reviewerSheet != null && !reviewerSheet.isShowing) {
                    reviewerSheet.isShowing = true
                    try {
                        reviewerSheet.show(
                            sheet.childFragmentManager,
                            sheet.reviewerSheet?.tag ?: "reviewerBottomSheet"
                        )
                    } catch (e: IllegalStateException) {
                        e.printStackTrace()
                        reviewerSheet.isShowing = false
                    }
                }
            }
            else -> {
                val orderBySheet = sheet.orderBySheet
                if (orderBySheet != null && !orderBySheet.isShowing) {
                    orderBySheet.isShowing = true
                    try {
                        orderBySheet.show(
                            sheet.childFragmentManager,
                            sheet.orderBySheet?.tag ?: "orderByBottomSheet"
                        )
                    } catch (e: IllegalStateException) {
                        e.printStackTrace()
                        // Clearing the flag lets a later tap try to open the order-by sub-sheet
                        // again.
                        orderBySheet.isShowing = false
                    }
                }
            }
        }
    }
}
