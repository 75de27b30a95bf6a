/*
 * Attaches to the header's search, menu and back buttons and records which button it serves. Its
 * click handler does nothing, whichever button it serves and whether or not the view is null.
 */
package unnamed

import android.view.View
import com.bribevex.base.ui.WiWiHeaderLayout

/**
 * Click listener of the header's search (0), menu (1) and back (2) buttons. The header keeps no
 * listeners of its own (its setters store none), so a click has nothing to be passed on to.
 */
class HeaderClickListener(val header: WiWiHeaderLayout, val button: Int) : View.OnClickListener {

    override fun onClick(view: View?) {
    }
}
