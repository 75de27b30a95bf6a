/*
 * Handles taps on the favourites screen's header. The first two actions navigate through the
 * fragment's main activity. Any other action shows the play-list sheet once, guarded by the
 * sheet's own showing flag.
 */
package unnamed

import android.view.View
import com.bribevex.mainapp.main.favorites.FavoritesFragment
import com.bribevex.mainapp.main.profile.ProfileFragment
import com.bribevex.mainapp.main.search.SearchFragment

/**
 * The favourites screen's header: action 0 opens the profile, 1 the search, any other the
 * play-list sheet that filters the favourites.
 */
class FavoritesClickListener(val fragment: FavoritesFragment, val action: Int) : View.OnClickListener {
    override fun onClick(v: View) {
        when (action) {
            // With no main activity the tap does nothing.
            0 -> fragment.mainActivity?.navigateToFragment(ProfileFragment.TAG, null, true)
            1 -> fragment.mainActivity?.navigateToFragment(SearchFragment.TAG, null, true)
            else -> {
                // If the fragment has no sheet yet, there is nothing to show.
                val sheet = fragment.playListBottomSheet ?: return
                // The flag is set before show(), so a second tap does not show the sheet twice.
                if (sheet.isShowing) return
                sheet.isShowing = true
                try {
                    sheet.show(fragment.childFragmentManager, sheet.tag ?: "playListBottomSheetFavorites")
                } catch (e: IllegalStateException) {
                    e.printStackTrace()
                    // show can throw IllegalStateException, for example after the fragment manager
                    // has saved its state. Clearing the flag lets a later tap try again.
                    sheet.isShowing = false
                }
            }
        }
    }
}
