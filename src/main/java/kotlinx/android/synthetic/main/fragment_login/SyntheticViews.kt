/*
 * Fragment extension properties for the login layout's views, covering both the sign-in and the
 * register fields; each is found through requireView on every read. button_back and edt_email
 * share names and ids with other screens' files, so the import decides which property is used,
 * although the lookup is the same.
 */
package kotlinx.android.synthetic.main.fragment_login

import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.bribevex.R

/**
 * The views of layout fragment_login, found by id in the fragment's view (it must have one). Each lookup goes
 * through findViewById, as the Kotlin Android Extensions properties did.
 */
val Fragment.tv_login_description
    get() = requireView().findViewById<TextView>(R.id.tv_login_description)

val Fragment.tv_register_description
    get() = requireView().findViewById<TextView>(R.id.tv_register_description)

val Fragment.screen_title
    get() = requireView().findViewById<TextView>(R.id.screen_title)

val Fragment.button_back
    get() = requireView().findViewById<ImageView>(R.id.button_back)

val Fragment.btn_login
    get() = requireView().findViewById<TextView>(R.id.btn_login)

val Fragment.edt_username
    get() = requireView().findViewById<EditText>(R.id.edt_username)

val Fragment.edt_password
    get() = requireView().findViewById<EditText>(R.id.edt_password)

val Fragment.edt_email
    get() = requireView().findViewById<EditText>(R.id.edt_email)

val Fragment.tv_email_desc
    get() = requireView().findViewById<TextView>(R.id.tv_email_desc)

val Fragment.btn_register
    get() = requireView().findViewById<TextView>(R.id.btn_register)

/**
 * This is a separate EditText from edt_password; these properties only return the views and
 * compare nothing.
 */
val Fragment.edt_reconfirm_password
    get() = requireView().findViewById<EditText>(R.id.edt_reconfirm_password)
