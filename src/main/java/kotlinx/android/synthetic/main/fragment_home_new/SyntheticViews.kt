/*
 * Fragment extension properties for the home layout's views, each found through requireView on
 * every read. Code that touches a view several times should keep it in a local val rather than
 * repeat the search. The numbered properties line up by number: category_N is a section's
 * container, category_N_btn_show_all its show-all button and category_N_list_anime its list.
 */
package kotlinx.android.synthetic.main.fragment_home_new

import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.widget.NestedScrollView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.bribevex.R

/**
 * The views of layout fragment_home_new, found by id in the fragment's view (it must have one). Each lookup goes
 * through findViewById, as the Kotlin Android Extensions properties did.
 */
val Fragment.user_avatar
    get() = requireView().findViewById<ConstraintLayout>(R.id.user_avatar)

val Fragment.button_search
    get() = requireView().findViewById<ImageView>(R.id.button_search)

val Fragment.series_filter
    get() = requireView().findViewById<TextView>(R.id.series_filter)

val Fragment.movie_filter
    get() = requireView().findViewById<TextView>(R.id.movie_filter)

val Fragment.category_filter
    get() = requireView().findViewById<TextView>(R.id.category_filter)

val Fragment.home_filter
    get() = requireView().findViewById<ConstraintLayout>(R.id.home_filter)

val Fragment.home_header
    get() = requireView().findViewById<ConstraintLayout>(R.id.home_header)

/**
 * Typed as NestedScrollView, so callers can set its scroll-change listener or call smoothScrollTo
 * without a cast.
 */
val Fragment.home_scroll_view
    get() = requireView().findViewById<NestedScrollView>(R.id.home_scroll_view)

/**
 * Section 1 has only its list here, with no category_1 container or show-all property to go with
 * it.
 */
val Fragment.category_1_list_anime
    get() = requireView().findViewById<RecyclerView>(R.id.category_1_list_anime)

/**
 * Containers exist for sections 2 to 7 and 11; sections 8 to 10 have only a show-all button and a
 * list among these properties.
 */
val Fragment.category_2
    get() = requireView().findViewById<ConstraintLayout>(R.id.category_2)

val Fragment.category_3
    get() = requireView().findViewById<ConstraintLayout>(R.id.category_3)

val Fragment.category_4
    get() = requireView().findViewById<ConstraintLayout>(R.id.category_4)

val Fragment.category_5
    get() = requireView().findViewById<ConstraintLayout>(R.id.category_5)

val Fragment.category_6
    get() = requireView().findViewById<ConstraintLayout>(R.id.category_6)

val Fragment.category_7
    get() = requireView().findViewById<ConstraintLayout>(R.id.category_7)

val Fragment.category_11
    get() = requireView().findViewById<ConstraintLayout>(R.id.category_11)

/**
 * The show-all buttons are ImageViews and exist for sections 2 to 11.
 */
val Fragment.category_2_btn_show_all
    get() = requireView().findViewById<ImageView>(R.id.category_2_btn_show_all)

val Fragment.category_3_btn_show_all
    get() = requireView().findViewById<ImageView>(R.id.category_3_btn_show_all)

val Fragment.category_4_btn_show_all
    get() = requireView().findViewById<ImageView>(R.id.category_4_btn_show_all)

val Fragment.category_5_btn_show_all
    get() = requireView().findViewById<ImageView>(R.id.category_5_btn_show_all)

val Fragment.category_6_btn_show_all
    get() = requireView().findViewById<ImageView>(R.id.category_6_btn_show_all)

val Fragment.category_7_btn_show_all
    get() = requireView().findViewById<ImageView>(R.id.category_7_btn_show_all)

val Fragment.category_8_btn_show_all
    get() = requireView().findViewById<ImageView>(R.id.category_8_btn_show_all)

val Fragment.category_9_btn_show_all
    get() = requireView().findViewById<ImageView>(R.id.category_9_btn_show_all)

val Fragment.category_10_btn_show_all
    get() = requireView().findViewById<ImageView>(R.id.category_10_btn_show_all)

val Fragment.category_11_btn_show_all
    get() = requireView().findViewById<ImageView>(R.id.category_11_btn_show_all)

/**
 * Each list is a RecyclerView and shows nothing until an adapter and a layout manager have been
 * set on it.
 */
val Fragment.category_2_list_anime
    get() = requireView().findViewById<RecyclerView>(R.id.category_2_list_anime)

val Fragment.category_3_list_anime
    get() = requireView().findViewById<RecyclerView>(R.id.category_3_list_anime)

val Fragment.category_4_list_anime
    get() = requireView().findViewById<RecyclerView>(R.id.category_4_list_anime)

val Fragment.category_5_list_anime
    get() = requireView().findViewById<RecyclerView>(R.id.category_5_list_anime)

val Fragment.category_6_list_anime
    get() = requireView().findViewById<RecyclerView>(R.id.category_6_list_anime)

val Fragment.category_7_list_anime
    get() = requireView().findViewById<RecyclerView>(R.id.category_7_list_anime)

val Fragment.category_8_list_anime
    get() = requireView().findViewById<RecyclerView>(R.id.category_8_list_anime)

val Fragment.category_9_list_anime
    get() = requireView().findViewById<RecyclerView>(R.id.category_9_list_anime)

val Fragment.category_10_list_anime
    get() = requireView().findViewById<RecyclerView>(R.id.category_10_list_anime)

val Fragment.category_11_list_anime
    get() = requireView().findViewById<RecyclerView>(R.id.category_11_list_anime)
