/*
 * Routes taps on the home screen by the index given at construction. Indices 0 and 1 navigate to
 * the profile and search fragments, 2 and 3 open all shows or all movies, and 4 shows the category
 * dialog. Higher indices open a category whose title is read from a TextView in the fragment's
 * view at click time. The type, movie type and name for that category come from fields on the
 * fragment.
 */
package unnamed

import com.bribevex.R
import android.view.View
import android.widget.TextView
import com.bribevex.base.api.model.MovieData
import com.bribevex.mainapp.main.home.HomeFragment
import com.bribevex.mainapp.main.profile.ProfileFragment
import com.bribevex.mainapp.main.search.SearchFragment

class HomeCategoryClickListener(val fragment: HomeFragment, val index: Int): View.OnClickListener {
    override fun onClick(v: View?) {
        when(index){
            0 -> {
                // Both navigation targets pass a null second argument and true as the third.
                fragment.mainActivity?.navigateToFragment(
                    ProfileFragment.tag(),
                    null,
                    true
                )
            }
            1 -> {
                fragment.mainActivity?.navigateToFragment(
                    SearchFragment.tag(),
                    null,
                    true
                )
            }
            2 -> fragment.openMovieType(MovieData.Companion.MovieType.SHOWS.type, "All")
            3 -> fragment.openMovieType(MovieData.Companion.MovieType.MOVIE.type, "All")
            4 -> fragment.mainActivity?.showMovieCategoryDialog()
            // Index order does not follow the layout ids: 5 reads category_3, 6 reads category_2,
            // 7 reads category_4, and so on. Index 5 always uses type 7 and the name "All".
            // requireView throws IllegalStateException if the fragment has no view when clicked.
            5 -> fragment.openCategory(fragment.requireView().findViewById<TextView>(R.id.category_3_title).text.toString(), 7, MovieData.Companion.MovieType.ALL.type, "All")
            // Indices 6 to 11 fix the movie type to ALL; only 12, 13 and the fallback take a movie
            // type from the fragment.
            6 -> fragment.openCategory(fragment.requireView().findViewById<TextView>(R.id.category_2_title).text.toString(), fragment.category2Type, MovieData.Companion.MovieType.ALL.type, fragment.category2Name)
            7 -> fragment.openCategory(fragment.requireView().findViewById<TextView>(R.id.category_4_title).text.toString(), fragment.category4Type, MovieData.Companion.MovieType.ALL.type, fragment.category4Name)
            8 -> fragment.openCategory(fragment.requireView().findViewById<TextView>(R.id.category_5_title).text.toString(), fragment.category5Type, MovieData.Companion.MovieType.ALL.type, fragment.category5Name)
            9 -> fragment.openCategory(fragment.requireView().findViewById<TextView>(R.id.category_6_title).text.toString(), fragment.category6Type, MovieData.Companion.MovieType.ALL.type, fragment.category6Name)
            10 -> fragment.openCategory(fragment.requireView().findViewById<TextView>(R.id.category_7_title).text.toString(), fragment.category7Type, MovieData.Companion.MovieType.ALL.type, fragment.category7Name)
            11 -> fragment.openCategory(fragment.requireView().findViewById<TextView>(R.id.category_11_title).text.toString(), fragment.category11Type, MovieData.Companion.MovieType.ALL.type, fragment.category11Name)
            12 -> fragment.openCategory(fragment.requireView().findViewById<TextView>(R.id.category_8_title).text.toString(), fragment.category8Type, fragment.category8MovieType, fragment.category8Name)
            13 -> fragment.openCategory(fragment.requireView().findViewById<TextView>(R.id.category_9_title).text.toString(), fragment.category9Type, fragment.category9MovieType, fragment.category9Name)
            else -> fragment.openCategory(fragment.requireView().findViewById<TextView>(R.id.category_10_title).text.toString(), fragment.category10Type, fragment.category10MovieType, fragment.category10Name)
        }
    }
}
