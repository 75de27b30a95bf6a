/*
 * A non-cancellable progress dialog whose message can change at any time. The setter stores the
 * text and refreshes the label. onCreate refreshes it again after inflating the layout, so a
 * message set before the dialog is shown still appears.
 */
package unnamed

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.View
import android.view.Window
import android.widget.TextView
import com.bribevex.R

/**
 * A spinner with an optional message below it, over a transparent window. The message is shown
 * only while it is not empty; the dialog cannot be cancelled by the user.
 */
class LoadingDialog(context: Context) : Dialog(context) {

    var message: String = ""
        set(value) {
            field = value
            updateMessage()
        }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        // The transparent window background leaves only the layout's own drawing visible around
        // the spinner.
        window?.setBackgroundDrawableResource(android.R.color.transparent)
        setContentView(R.layout.dialog_loading)
        setCancelable(false)
        updateMessage()
    }

    private fun updateMessage() {
        // While the layout is not yet inflated, the setter only stores the text, and onCreate
        // applies it later.
        val messageView = findViewById<TextView>(R.id.tv_loading_message) ?: return
        messageView.text = message
        messageView.visibility = if (message.isEmpty()) View.GONE else View.VISIBLE
    }
}
