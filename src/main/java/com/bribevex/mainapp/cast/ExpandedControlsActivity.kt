/*
 * Keeps the Cast framework's expanded controller and only adds a Cast button to its menu.
 */
package com.bribevex.mainapp.cast

import android.view.Menu
import com.google.android.gms.cast.framework.CastButtonFactory
import com.google.android.gms.cast.framework.media.widget.ExpandedControllerActivity
import com.bribevex.R

/**
 * The full-screen controls of what is casting (the Cast framework's expanded controller), with
 * the Cast button in its toolbar. Opened after "cast now" and from the Cast notification.
 */
class ExpandedControlsActivity : ExpandedControllerActivity() {

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        super.onCreateOptionsMenu(menu)
        menuInflater.inflate(R.menu.menu_expanded_controls, menu)
        // media_route_menu_item must exist in menu_expanded_controls, or this call throws.
        CastButtonFactory.setUpMediaRouteButton(this, menu, R.id.media_route_menu_item)
        // Returning true shows the menu.
        return true
    }
}
