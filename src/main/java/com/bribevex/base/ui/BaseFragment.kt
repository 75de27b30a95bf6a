package com.bribevex.base.ui

import android.view.View
import org.koin.androidx.scope.ScopeFragment

/**
 * Base of the app's screens: a Koin scope of its own (where its view model is declared), a cache
 * of views looked up by id, and a back-press hook that the host activity asks before it handles
 * the press itself.
 */
open class BaseFragment : ScopeFragment() {

    /**
     * Views found by findCachedViewById, by id. Emptied when the view is destroyed, so a new view
     * hierarchy is searched afresh.
     */
    val cachedViews: LinkedHashMap<Int, View> = LinkedHashMap()

    /**
     * Looks a view up by id in the fragment's view and caches it. Returns null before onCreateView,
     * after onDestroyView, or when the id is absent; misses are not cached.
     */
    fun findCachedViewById(id: Int): View? {
        var view = cachedViews[id]
        if (view == null) {
            view = getView()?.findViewById(id) ?: return null
            cachedViews[id] = view
        }
        return view
    }

    /**
     * Screens that keep their own view cache override one of these two to empty it.
     */
    open fun clearCachedViews() {
        cachedViews.clear()
    }

    open fun clearFindViewByIdCache() {
        cachedViews.clear()
    }

    /**
     * Returns true when the screen consumed the back press; the default leaves it to the host.
     */
    open fun onBackPressed(): Boolean {
        return false
    }

    fun handleBackPressed(): Boolean {
        return onBackPressed()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        cachedViews.clear()
        clearCachedViews()
        clearFindViewByIdCache()
    }
}
