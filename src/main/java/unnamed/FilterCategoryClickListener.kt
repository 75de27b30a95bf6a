/*
 * Routes a tap on one of the filter screen's controls to an action fixed by the index given at
 * construction. Indices 0 to 4 open the fragment's show-all view for one of five category rows.
 * Indices 5 and 6 ask the host activity to navigate to the profile or search screen, 7 goes back,
 * and any other value shows the movie category dialog. Each branch reads the fragment's state when
 * the tap happens, not when the listener is built.
 */
package unnamed

import android.view.View
import android.widget.TextView
import com.bribevex.R
import com.bribevex.mainapp.main.MainActivity
import com.bribevex.mainapp.main.filter.FilterFragment
import com.bribevex.mainapp.main.profile.ProfileFragment
import com.bribevex.mainapp.main.search.SearchFragment

class FilterCategoryClickListener(val fragment: FilterFragment, val id: Int) :
    View.OnClickListener {
    override fun onClick(v: View) {

        when (id) {
            // Index n pairs title view category_{n+2}_title with rankingType{n+2}, so 0 uses
            // category_2_title and rankingType2; the title passed is the text shown at tap time,
            // while movieType and category are shared by all five rows.
            0 -> {
                fragment.openShowAll(
                    (fragment.findCachedViewById(R.id.category_2_title) as TextView).text.toString(),
                    fragment.rankingType2,
                    fragment.movieType,
                    fragment.category
                )
            }
            1 -> {
                fragment.openShowAll(
                    (fragment.findCachedViewById(R.id.category_3_title) as TextView).text.toString(),
                    fragment.rankingType3, fragment.movieType,
                    fragment.category
                )
            }
            2 -> {
                fragment.openShowAll(
                    (fragment.findCachedViewById(R.id.category_4_title) as TextView).text.toString(),
                    fragment.rankingType4, fragment.movieType,
                    fragment.category
                )
            }
            3 -> {
                fragment.openShowAll(
                    (fragment.findCachedViewById(R.id.category_5_title) as TextView).text.toString(),
                    fragment.rankingType5, fragment.movieType,
                    fragment.category
                )
            }
            4 -> {
                fragment.openShowAll(
                    (fragment.findCachedViewById(R.id.category_6_title) as TextView).text.toString(),
                    fragment.rankingType6,
                    fragment.movieType,
                    fragment.category
                )
            }
            // When mainActivity is null the tap does nothing, and the same holds for 6, 7 and the
            // fallback.
            5 -> {
                fragment.mainActivity?.navigateToFragment(
                    ProfileFragment.TAG,
                    null,
                    true
                )
            }
            6 -> {
                fragment.mainActivity?.navigateToFragment(
                    SearchFragment.TAG,
                    null,
                    true
                )
            }
            7 -> {
                fragment.mainActivity?.onBackPressed()
            }
            else -> fragment.mainActivity?.showMovieCategoryDialog()
        }
    }
}
