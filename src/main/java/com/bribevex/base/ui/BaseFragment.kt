/*
 * Gives each screen a lazily created Koin scope, a view cache valid between view creation and
 * onDestroyView, and a back-press hook. The host calls handleBackPressed, which only forwards to
 * onBackPressed, so subclasses change back handling there.
 */
package com.bribevex.base.ui

import android.view.View
import org.koin.androidx.scope.ScopeFragment
import org.koin.androidx.scope.getScopeId
import org.koin.androidx.scope.getScopeName
import org.koin.core.error.NoScopeDefFoundException
import org.koin.core.qualifier.named
import org.koin.core.scope.Scope

/**
 * Base of the app's screens: a Koin scope of its own (where its view model is declared), a cache
 * of views looked up by id, and a back-press hook that the host activity asks before it handles
 * the press itself.
 */
open class BaseFragment : ScopeFragment() {

    /**
     * The scope declared for this fragment's class (its view model's), or, for a screen that
     * declares none, one of the plain fragment scope (SCOPE_NAME); both reach the app's singles.
     */
    override val scope: Scope by lazy {
        // When no scope is declared for this class's name, this falls back to the empty "fragment"
        // scope declared in MainApplication.appModules.
        try {
            // getScopeId is per instance, so two instances of one screen get separate scopes.
            getKoin().createScope(getScopeId(), getScopeName(), this)
        } catch (e: NoScopeDefFoundException) {
            getKoin().createScope(getScopeId(), named(SCOPE_NAME), this)
        }
    }

    companion object {
        const val SCOPE_NAME = "fragment"
    }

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
            // A miss returns null and caches nothing, so a call made before the view exists does
            // not block later lookups.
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
        // This cache is cleared before the hooks run, so a subclass override that does not call
        // super still leaves it empty.
        cachedViews.clear()
        clearCachedViews()
        clearFindViewByIdCache()
    }
}
