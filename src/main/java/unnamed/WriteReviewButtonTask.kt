/*
 * A Runnable whose kind chooses between dimming the button and setting its alpha from the dimmed
 * flag: 0.4 when dimmed and 1 otherwise.
 */
package unnamed

import com.bribevex.base.ui.WriteReviewButton

/**
 * Kinds 0, 1 and 2 are the button's idle task (one per constructor): they dim the button. Kind 3
 * runs after the dimming and keeps the look in step with the flag, so a button that was
 * clicked back to full opacity in the meantime stays that way.
 */
class WriteReviewButtonTask(val button: WriteReviewButton, val kind: Int) : Runnable {

    override fun run() {
        when (kind) {
            // Any kind outside 0 to 2 takes the flag path.
            0, 1, 2 -> WriteReviewButton.dim(button)
            else -> button.alpha = if (button.dimmed) 0.4f else 1f
        }
    }
}
