/*
 * Handles a click on a movie item in the filter screen, with the action chosen by the from code
 * given at construction. The three constants select opening the movie detail, toggling the
 * watchlist, or opening the player detail, and any other code falls back to the movie detail. The
 * watchlist path uses the filter fragment's playListSheet, created on first use and reused across
 * clicks, and its isShowing flag keeps the sheet from being shown twice.
 */
package unnamed

import android.view.View
import android.widget.ImageView
import com.bribevex.R
import com.bribevex.base.api.model.ItemMovieData
import com.bribevex.mainapp.main.bottomsheet.playlist.PlayListBottomSheetFragment
import com.bribevex.mainapp.main.filter.FilterFragment

class FilterClickListener(val movie: ItemMovieData, val filter: FilterFragment,
                          val from: Int) :

    View.OnClickListener {

    /**
     * Takes the same arguments with the fragment first and delegates to the primary constructor.
     */
    constructor(filter: FilterFragment, movie: ItemMovieData, from: Int) : 
        this(movie, filter, from) 

    override fun onClick(v: View) {
        when (from) {
            FROM_LISTENER_DETAIL_MOVIE -> {
                filter.mainActivity?.showMovieDetail(movie)
            }
            FROM_LISTENER_ADD_TO_WATCHLIST -> {
                // Only an explicit true removes the movie and resets the icon; false or null goes
                // to the add path.
                if (movie.isFavorite == true) {
                    filter.mainViewModel.removeFromWatchList(movie, null)
                    (filter.findCachedViewById(R.id.ic_button_watch_list) as ImageView)
                        .setImageResource(R.drawable.ic_add)
                } else {
                    // The sheet is built and wired to the fragment's filterListener once, before
                    // its first show.
                    if (filter.playListSheet == null) {
                        filter.playListSheet =
                            PlayListBottomSheetFragment(filter.getString(R.string.play_list_bottom_sheet_header_title_select))
                        filter.playListSheet!!.playListManager =
                            filter.filterListener
                    }
                    // isShowing is set before show, so a quick second click is ignored while the
                    // sheet is up.
                    if (filter.playListSheet != null && !filter.playListSheet!!.isShowing) {
                        filter.playListSheet!!.isShowing = true
                        try {
                            filter.playListSheet!!.show(
                                filter.childFragmentManager,
                                filter.playListSheet!!.tag
                                    ?: "playListBottomSheetForAddFavoriteFilterHighlight"
                            )
                        } catch (e: IllegalStateException) {
                            // show() throws IllegalStateException once the fragment manager's
                            // state is saved; the click is then dropped, and a later one may
                            // show the sheet.
                            e.printStackTrace()
                            filter.playListSheet!!.isShowing = false
                        }
                    }
                }
            }
            FROM_LISTENER_DETAIL_PLAYER -> {
                // A movie without an id makes this click do nothing.
                if (movie.id != null) {
                    val newID: Int = movie.id!!.toInt()
                    filter.mainActivity?.openDetail(newID, true, false)
                }
            }
            else -> {
                filter.mainActivity?.showMovieDetail(movie)
            }
        }
    }

    companion object {
        const val FROM_LISTENER_DETAIL_MOVIE = 0
        const val FROM_LISTENER_ADD_TO_WATCHLIST = 1
        const val FROM_LISTENER_DETAIL_PLAYER = 2
    }

}
