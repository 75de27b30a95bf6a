/*
 * Wires the watch-history bottom sheet's buttons to actions. MovieHistoryClickListener reads the
 * sheet's movie and forwards it to the sheet's listener. MovieHistoryActionHandler then opens the
 * detail through MainActivity or deletes through MovieViewModel.
 */
package unnamed

import android.view.View
import androidx.fragment.app.Fragment
import com.bribevex.base.api.model.ItemMovieData
import com.bribevex.mainapp.main.MainActivity
import com.bribevex.mainapp.main.bottomsheet.MovieHistoryActionBottomSheet

/** What the watch-history sheet's buttons do with its movie. */
interface MovieHistoryActionListener {
    fun onOpenMovie(movie: ItemMovieData)

    fun onDeleteHistory(movie: ItemMovieData)
}

/**
 * The history sheet's actions for the screen that lists the watch history: opening the movie
 * shows its detail, deleting asks the server through the shared view model, whose
 * movieHistory tells the screens to reload the history once the server has deleted it.
 */
class MovieHistoryActionHandler(val fragment: Fragment) : MovieHistoryActionListener {

    /**
     * The detail opens only while the fragment is attached. A null activity skips the call.
     */
    override fun onOpenMovie(movie: ItemMovieData) {
        // A movie without an id cannot be opened.
        val id = movie.id ?: return
        (fragment.activity as MainActivity?)?.openDetail(id, true, false)
    }

    /**
     * The view model is obtained through FragmentLazyInitializer of kind 0 and cast to
     * MovieViewModel. The delete request itself happens there.
     */
    override fun onDeleteHistory(movie: ItemMovieData) {
        (FragmentLazyInitializer(fragment, 0).invoke() as MovieViewModel).deleteMovieHistory(movie)
    }
}

/** The history sheet's buttons: action 0 opens the movie, 1 deletes it, any other closes the sheet. */
class MovieHistoryClickListener(val sheet: MovieHistoryActionBottomSheet, val action: Int) :
    View.OnClickListener {

    /**
     * The listener is called before dismiss. Dismiss runs for every action, even when the movie or
     * the sheet's listener is null.
     */
    override fun onClick(v: View) {
        val movie = sheet.movie
        when (action) {
            0 -> movie?.let { sheet.listener?.onOpenMovie(it) }
            1 -> movie?.let { sheet.listener?.onDeleteHistory(it) }
        }
        sheet.dismiss()
    }
}
