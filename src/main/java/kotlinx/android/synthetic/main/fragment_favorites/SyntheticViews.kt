/*
 * Fragment extension properties for the favourites layout's views, each found through requireView
 * on every read. user_avatar and button_search repeat the home layout's names and ids, so a file
 * that imports both packages must pick one.
 */
package kotlinx.android.synthetic.main.fragment_favorites

import android.widget.ImageView
import android.widget.RelativeLayout
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.bribevex.R

/**
 * The views of layout fragment_favorites, found by id in the fragment's view (it must have one). Each lookup goes
 * through findViewById, as the Kotlin Android Extensions properties did.
 */
val Fragment.user_avatar
    get() = requireView().findViewById<ConstraintLayout>(R.id.user_avatar)

val Fragment.button_search
    get() = requireView().findViewById<ImageView>(R.id.button_search)

val Fragment.rcv_favorites
    get() = requireView().findViewById<RecyclerView>(R.id.rcv_favorites)

val Fragment.rl_play_list_selected
    get() = requireView().findViewById<RelativeLayout>(R.id.rl_play_list_selected)
