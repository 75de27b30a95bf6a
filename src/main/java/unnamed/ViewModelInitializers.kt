/*
 * Resolves Koin scopes and view models for fragments. The two initializers are functions called on
 * first use: one fetches the activity-shared MovieViewModel, and the other picks a class by index
 * and fetches it from a fragment's scope.
 */
package unnamed

import androidx.fragment.app.Fragment
import org.koin.androidx.scope.ScopeFragment
import org.koin.androidx.scope.fragmentScope
import org.koin.androidx.viewmodel.ViewModelOwner
import org.koin.androidx.viewmodel.ext.android.getSharedViewModel
import org.koin.androidx.viewmodel.scope.emptyState
import org.koin.androidx.viewmodel.scope.getViewModel
import org.koin.core.scope.Scope

/** A fragment's Koin scope, where its own view model is declared; every name is the same scope. */
fun scopeOf(fragment: Fragment): Scope = (fragment as? ScopeFragment)?.scope ?: fragment.fragmentScope()

object ScopeUtils {
    fun fragmentScope(fragment: Fragment): Scope = scopeOf(fragment)
}

object ComponentScopes {
    fun getScope(fragment: Fragment): Scope = scopeOf(fragment)
}

object ScopeExtensions {
    /**
     * The package-qualified call reaches the top-level scopeOf, because an unqualified call here
     * would resolve to this member and recurse.
     */
    fun scopeOf(fragment: Fragment): Scope = unnamed.scopeOf(fragment)
}

/** The view model that the activity shares with its fragments; index tells the fragment. */
class FragmentLazyInitializer(val fragment: Fragment, val index: Int) : () -> Any? {
    /**
     * A shared view model belongs to the host activity, so every fragment calling this gets the
     * same instance.
     */
    override fun invoke(): Any? = fragment.getSharedViewModel<MovieViewModel>()
}

/** A fragment's own view model from its scope; index tells the fragment, so the class. */
class ViewModelFactoryInitializer(val scope: Scope, val fragment: Fragment, val index: Int) : () -> Any? {
    override fun invoke(): Any? {
        // Index 2 gives DetailViewModel; an index not listed, such as 7 or 11, gets
        // SearchViewModel.
        val viewModelClass = when (index) {
            0 -> ChangePasswordViewModel::class
            1 -> ReviewPostViewModel::class
            2 -> DetailViewModel::class
            3 -> DownloadListViewModel::class
            4 -> EditProfileViewModel::class
            5 -> MovieFavoritesViewModel::class
            6 -> FilterViewModel::class
            9 -> ProfileScopeViewModel::class
            10 -> ReviewsViewModel::class
            else -> SearchViewModel::class
        }
        // With the fragment as owner, the model is kept in the fragment's own ViewModelStore; no
        // qualifier and no parameters are passed.
        return scope.getViewModel(null, emptyState(), { ViewModelOwner.from(fragment) }, viewModelClass, null)
    }
}
