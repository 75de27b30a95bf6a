/*
 * Wraps Koin helpers. Both scope lookups return the same fragment scope, and buildModule runs a
 * declaration lambda against the module being defined.
 */
package unnamed

import androidx.fragment.app.Fragment
import org.koin.core.module.Module
import org.koin.core.scope.Scope
import org.koin.dsl.module

/** A fragment's Koin scope, and a module built from one of the app's module lambdas. */
object FragmentExtensions {
    fun getScope(fragment: Fragment): Scope = scopeOf(fragment)

    fun fragmentScope(fragment: Fragment): Scope = scopeOf(fragment)

    @JvmStatic
    fun buildModule(declaration: (Any) -> Any?): Module = module { declaration(this) }
}
