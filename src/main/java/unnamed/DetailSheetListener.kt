/*
 * Answers the search preview sheet's two buttons through the owning SearchFragment. Play closes
 * the preview and opens the movie's detail in the main activity, while add-to-play-list shows the
 * fragment's play-list sheet.
 */
package unnamed

import com.bribevex.base.api.model.ItemMovieData
import com.bribevex.mainapp.main.search.SearchFragment

/**
 * The search screen's preview sheet: play opens the movie's detail; adding to a play list opens
 * the play-list sheet, whose choice adds the sheet's movie. kind only tells the screen's listeners
 * apart.
 */
class DetailSheetListener(val fragment: SearchFragment, val kind: Int) : MovieDetailSheetListener {

    override fun onPlay(movie: ItemMovieData) {
        val id = movie.id ?: return
        fragment.movieDetailBottomSheet?.dismiss()
        fragment.mainActivity?.openDetail(id, true, false)
    }

    override fun onAddToPlayList(movie: ItemMovieData) {
        // The sheet exists once the play lists have arrived; it is shown once at a time.
        val sheet = fragment.playListBottomSheet ?: return
        if (sheet.isShowing) return
        sheet.isShowing = true
        try {
            sheet.show(fragment.childFragmentManager, sheet.tag ?: "playListBottomSheetSearch")
        } catch (e: IllegalStateException) {
            e.printStackTrace()
            // Showing after the fragment's state is saved throws, so the flag is reset to let a
            // later tap try again.
            sheet.isShowing = false
        }
    }
}
