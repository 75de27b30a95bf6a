/*
 * Remembers which screen opened the play-list sheet and supplies that screen's shared movie view
 * model.
 */
package unnamed

import androidx.fragment.app.Fragment
import com.bribevex.mainapp.main.MainActivity

/**
 * The play-list sheet's manager: the screen that opened the sheet (owner) and its kind, which
 * says what choosing a play list does there: 0 MainActivity (the preview sheet's movie), 1 the
 * detail screen, 2 the favourites (filters them), 3 the browse screen's highlight, 4 home's
 * highlight, any other the search screen's preview sheet.
 */
class PlayListSelectHandler(val owner: Any, val kind: Int) : ActionTarget {

    /** The screen, under the name the delete confirmation uses. */
    val host: Any
        get() = owner

    /** The view model the activity shares with its screens, which creates and deletes play lists. */
    fun movieViewModel(): MovieViewModel {
        val screen = owner
        // The activity holds its view model directly, and a fragment's comes from
        // FragmentLazyInitializer with kind. An owner that is neither throws ClassCastException at
        // the cast.
        return if (screen is MainActivity) screen.viewModel
        else FragmentLazyInitializer(screen as Fragment, kind).invoke() as MovieViewModel
    }
}
