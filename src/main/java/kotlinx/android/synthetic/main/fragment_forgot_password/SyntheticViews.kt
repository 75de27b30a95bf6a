/*
 * Fragment extension properties for the forgot-password layout. Each is a fresh
 * requireView().findViewById lookup, so they can be read only while the fragment has a view.
 */
package kotlinx.android.synthetic.main.fragment_forgot_password

import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.bribevex.R

/**
 * The views of layout fragment_forgot_password, found by id in the fragment's view (it must have one). Each lookup goes
 * through findViewById, as the Kotlin Android Extensions properties did.
 */
val Fragment.button_back
    get() = requireView().findViewById<ImageView>(R.id.button_back)

val Fragment.btn_reset_password
    get() = requireView().findViewById<TextView>(R.id.btn_reset_password)

val Fragment.edt_email
    get() = requireView().findViewById<EditText>(R.id.edt_email)
