/*
 * Suppressing the visibility errors lets this file reach Koin's internal members: the ScopeDSL
 * constructor, a scope's definitions list and setIsViewModel. The helpers build bean definitions
 * by hand and add them straight into the list of a scope or module.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package unnamed

import org.koin.androidx.viewmodel.dsl.setIsViewModel
import org.koin.core.definition.Kind
import org.koin.core.definition.Options
import org.koin.core.module.Module
import org.koin.core.qualifier.named
import org.koin.dsl.ScopeDSL
import kotlin.reflect.KClass

/*
 * The helpers that KoinModuleLambda and ModuleLambdas use with Koin's module DSL (Koin 2.2): a
 * module's definitions' registry, a definition, and the view-model mark.
 */

/** A module's definitions on its root scope. */
val Module.registry: ScopeDSL
    get() = ScopeDSL(rootScope, definitions)

/**
 * Returns the receiver, so the same call shape works inside a scope block as on a module.
 */
val ScopeDSL.registry: ScopeDSL
    get() = this

val ScopeDSL.holder: ScopeDSL
    get() = this

/** A definition of [type] made by [definition]; kind 1 is a single, 2 a factory. */
fun BeanDefinition(
    registry: ScopeDSL,
    type: KClass<*>,
    definition: org.koin.core.definition.Definition<*>,
    kind: Int,
    secondaryTypes: List<KClass<*>>,
    options: Options
) = org.koin.core.definition.BeanDefinition(
    registry.scopeQualifier, type, null, definition, Kind.values()[kind - 1], secondaryTypes, options
)

/**
 * The kind number indexes Kind.values() from 1, so 0 or a number that is too large throws
 * ArrayIndexOutOfBoundsException. The qualifier is always null.
 */
fun Definition(
    registry: ScopeDSL,
    type: KClass<*>,
    definition: org.koin.core.definition.Definition<*>,
    kind: Int,
    secondaryTypes: List<KClass<*>>,
    options: Options
) = BeanDefinition(registry, type, definition, kind, secondaryTypes, options)

object InstanceRegistry {
    fun register(registry: ScopeDSL, definition: org.koin.core.definition.BeanDefinition<*>) {
        // Duplicates are not checked here; the definition is appended as is.
        registry.definitions.add(definition)
    }
}

object DefinitionUtils {
    /**
     * Marks the definition as a view model, the property that Koin's view-model lookup reads.
     */
    fun finish(definition: org.koin.core.definition.BeanDefinition<*>) = definition.setIsViewModel()
}

/** Declares the scope of the fragment class that [key] names, filled by [scopeSet]. */
internal fun Module.bindScopeDefinition(key: ClassKey, scopeSet: (Any) -> Any) =
    scope(named(key.value)) { scopeSet(this) }

/**
 * The scope's qualifier is the key's value, and the block hands its ScopeDSL receiver to scopeSet,
 * whose result is ignored.
 */
internal fun Module.declareScope(key: ClassKey, scopeSet: (Any?) -> Any?) =
    scope(named(key.value)) { scopeSet(this) }
