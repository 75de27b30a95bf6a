/*
 * Extension properties for a Dialog built from the dialog_confirm layout. Each read calls
 * findViewById again and caches nothing, so they work only after setContentView has set that
 * layout.
 */
package kotlinx.android.synthetic.main.dialog_confirm

import android.app.Dialog
import android.widget.TextView
import com.bribevex.R

/**
 * The views of layout dialog_confirm, found by id in the dialog's content view. Each lookup goes
 * through findViewById, as the Kotlin Android Extensions properties did.
 */
val Dialog.title
    get() = findViewById<TextView>(R.id.title)

val Dialog.description
    get() = findViewById<TextView>(R.id.description)

val Dialog.btn_cancel
    get() = findViewById<TextView>(R.id.btn_cancel)

val Dialog.btn_ok
    get() = findViewById<TextView>(R.id.btn_ok)
