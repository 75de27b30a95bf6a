package unnamed

import android.view.View
import com.bribevex.base.ui.BaseFragment

/**
 * The view cache of a screen that keeps none of its own: BaseFragment's. Screens that declare
 * their own viewCache use that one instead.
 */
val BaseFragment.viewCache: LinkedHashMap<Int, View>
    get() = cachedViews
