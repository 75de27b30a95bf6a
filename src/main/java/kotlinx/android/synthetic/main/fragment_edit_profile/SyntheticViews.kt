/*
 * Extension properties that find the edit-profile layout's views on any Fragment, repeating the
 * lookup on every read. requireView throws IllegalStateException if called before onCreateView
 * returns or after the view is destroyed. An id that is absent from the fragment's layout gives
 * null.
 */
package kotlinx.android.synthetic.main.fragment_edit_profile

import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment
import com.bribevex.R

/**
 * The views of layout fragment_edit_profile, found by id in the fragment's view (it must have one). Each lookup goes
 * through findViewById, as the Kotlin Android Extensions properties did.
 */
val Fragment.block_user_login
    get() = requireView().findViewById<ConstraintLayout>(R.id.block_user_login)

val Fragment.account_name_title
    get() = requireView().findViewById<TextView>(R.id.account_name_title)

val Fragment.user_account_name
    get() = requireView().findViewById<TextView>(R.id.user_account_name)

/**
 * This shares its name and id with other layouts' button_back, so only the import decides which
 * file's property a caller uses.
 */
val Fragment.button_back
    get() = requireView().findViewById<ImageView>(R.id.button_back)

val Fragment.button_copy_id
    get() = requireView().findViewById<TextView>(R.id.button_copy_id)

val Fragment.button_update
    get() = requireView().findViewById<TextView>(R.id.button_update)
