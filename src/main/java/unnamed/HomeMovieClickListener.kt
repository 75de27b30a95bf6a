/*
 * Handles a tap on a home-screen movie, with the action fixed at construction by actionType: 0 and
 * any unlisted value show the movie detail, 1 toggles the watch list, and 2 opens the movie by id.
 * All state it touches lives on the hosting HomeFragment, including its view model, its cached
 * views and the play-list sheet, which this listener creates lazily and then reuses.
 */
package unnamed

import android.view.View
import android.widget.ImageView
import com.bribevex.R
import com.bribevex.base.api.model.ItemMovieData
import com.bribevex.mainapp.main.bottomsheet.playlist.PlayListBottomSheetFragment
import com.bribevex.mainapp.main.home.HomeFragment

class HomeMovieClickListener(val movie: ItemMovieData, val fragment: HomeFragment, val actionType: Int) : View.OnClickListener {

    /**
     * Same listener as the primary constructor, with fragment and movie taken in swapped order.
     */
    constructor(fragment: HomeFragment, movie: ItemMovieData, actionType: Int) : this(movie, fragment, actionType)

    override fun onClick(v: View?) {
        when(actionType) {
            // open the movie detail
            0 -> {
                fragment.mainActivity?.showMovieDetail(movie)
            }
            // remove from the watch list, or pick a play list to add the movie to
            1 -> {
                // isFavorite is nullable; null counts as not favorite and leads to the play-list
                // sheet.
                if (movie.isFavorite == true) {
                    // The icon is reset to the add drawable right here, whatever updateWatchList
                    // later does.
                    fragment.viewModel.updateWatchList(movie, null)
                    (fragment.findCachedViewById(R.id.ic_button_watch_list) as ImageView).setImageResource(R.drawable.ic_add)
                } else {
                    // The sheet is built once per fragment and kept in playListFragment, so later
                    // taps reuse it with the same playListManager.
                    if (fragment.playListFragment == null) {
                        fragment.playListFragment = PlayListBottomSheetFragment(fragment.getString(R.string.play_list_bottom_sheet_header_title_select)).also {
                            it.playListManager = fragment.playListManager
                        }
                    }
                    // isShowing is set before show() to block a second show from repeated taps; if
                    // show() throws IllegalStateException, the flag is cleared and the tap is
                    // dropped.
                    if (fragment.playListFragment?.isShowing == false) {
                        try {
                            fragment.playListFragment?.isShowing = true
                            fragment.playListFragment?.show(fragment.childFragmentManager, fragment.playListFragment?.tag ?: "playListBottomSheetForAddFavoriteHomeHighlight")
                        } catch (e: IllegalStateException) {
                            e.printStackTrace()
                            fragment.playListFragment?.isShowing = false
                        }
                    }
                }
            }
            // open the movie by its id
            2 -> {
                val id = movie.id
                // A null id does nothing; otherwise it is converted with toInt() before
                // openDetail.
                if (id != null) {
                    fragment.mainActivity?.openDetail(id.toInt(), true, false)
                }
            }
            else -> {
                // Any actionType other than 0, 1 or 2 behaves like 0.
                fragment.mainActivity?.showMovieDetail(movie)
            }
        }
    }
}
