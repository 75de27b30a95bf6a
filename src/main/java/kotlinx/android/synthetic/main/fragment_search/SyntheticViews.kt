/*
 * Fragment extension properties for the search layout's views, each found by id through
 * requireView on every read. They throw IllegalStateException when the fragment has no view. The
 * three RecyclerViews are separate lists, and searching is a ProgressBar.
 */
package kotlinx.android.synthetic.main.fragment_search

import android.widget.EditText
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.bribevex.R

/**
 * The views of layout fragment_search, found by id in the fragment's view (it must have one). Each lookup goes
 * through findViewById, as the Kotlin Android Extensions properties did.
 */
val Fragment.button_back
    get() = requireView().findViewById<ImageView>(R.id.button_back)

val Fragment.tv_category
    get() = requireView().findViewById<TextView>(R.id.tv_category)

val Fragment.edt_keyword
    get() = requireView().findViewById<EditText>(R.id.edt_keyword)

/**
 * btn_search is this layout's own id and is not the button_search id used by the home and
 * favourites files.
 */
val Fragment.btn_search
    get() = requireView().findViewById<ImageView>(R.id.btn_search)

val Fragment.rcv_search_history
    get() = requireView().findViewById<RecyclerView>(R.id.rcv_search_history)

val Fragment.rcv_movie_search_result
    get() = requireView().findViewById<RecyclerView>(R.id.rcv_movie_search_result)

val Fragment.rcv_movie_search_ranking
    get() = requireView().findViewById<RecyclerView>(R.id.rcv_movie_search_ranking)

val Fragment.searching
    get() = requireView().findViewById<ProgressBar>(R.id.searching)

val Fragment.not_found_movie
    get() = requireView().findViewById<TextView>(R.id.not_found_movie)

val Fragment.search_top_ranking_label
    get() = requireView().findViewById<TextView>(R.id.search_top_ranking_label)

val Fragment.edt_year
    get() = requireView().findViewById<EditText>(R.id.edt_year)
