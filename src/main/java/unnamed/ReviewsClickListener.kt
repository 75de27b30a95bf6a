/*
 * Handles three kinds of clicks on a reviews screen, chosen by action: 0 opens the profile screen
 * through the hosting activity, 1 shows the filter bottom sheet, and any other value dismisses the
 * fragment's dialog. Each case does nothing when the object it needs is null.
 */
package unnamed

import android.view.View
import com.bribevex.mainapp.main.profile.ProfileFragment
import com.bribevex.mainapp.main.reviews.ReviewsFragment

class ReviewsClickListener(val fragment: ReviewsFragment, val action: Int) : View.OnClickListener {

    override fun onClick(view: View) {
        when (action) {
            0 -> {
                val mainActivity = fragment.mainActivity
                // The click is ignored while the fragment has no main activity.
                if (mainActivity != null) {
                    mainActivity.navigateToFragment(ProfileFragment.fragmentTag(), null, true)
                    return
                }
                return
            }
            1 -> {
                val filterSheet = fragment.filterSheet
                if (filterSheet != null && !filterSheet.isShown) {
                    // isShown is set before show, so repeated taps cannot open the sheet twice.
                    filterSheet.isShown = true
                    try {
                        val childFragmentManager = fragment.childFragmentManager
                        val currentSheet = fragment.filterSheet
                        // Reuses the sheet's own tag when it has one, otherwise a fixed default
                        // tag.
                        filterSheet.show(childFragmentManager, currentSheet?.tag ?: "reviewFilterBottomSheet")
                    } catch (e: IllegalStateException) {
                        e.printStackTrace()
                    }
                }
                return
            }
            else -> {
                val dialog = fragment.dialog
                if (dialog != null) {
                    dialog.dismiss()
                    return
                }
                return
            }
        }
    }

}
