/*
 * Packs eighteen single-argument functions into one class: each one is a shared companion
 * instance, and its variant number selects the body that invoke runs. Variants 1, 3, 5 and 7 are
 * Koin module bodies that declare a scope keyed by a fragment class and pass it the paired scope
 * lambda (0, 2, 4 or 6), which registers a view model definition in that scope. The other variants
 * are small helpers for coroutine context elements, serializer lookup, descriptor building and
 * printing a JSON entry. Most variants hard-cast their argument, so a wrong argument type throws
 * ClassCastException.
 */
package unnamed

import com.bribevex.mainapp.main.reviews.ReviewsFragment
import com.bribevex.mainapp.main.search.SearchFragment
import com.bribevex.mainapp.main.showall.ShowAllFragment
import com.bribevex.mainapp.main.store.StoreFragment
import org.koin.core.definition.Options
import org.koin.core.module.Module
import org.koin.dsl.ScopeDSL
import kotlin.coroutines.CoroutineContext
import kotlin.reflect.KClass

// One class backs several small lambdas; the variant picks which body runs.
class ModuleLambdas(val variant: Int) : Function1<Any?, Any?> {
    /**
     * An instance holds nothing but its variant, so one object per variant serves every caller.
     * These numbers must match the branches in invoke and in the helper methods.
     */
    companion object {
        @JvmField
        val reviewsScope = ModuleLambdas(0)

        @JvmField
        val reviewsModule = ModuleLambdas(1)

        @JvmField
        val searchScope = ModuleLambdas(2)

        @JvmField
        val searchModule = ModuleLambdas(3)

        @JvmField
        val showAllScope = ModuleLambdas(4)

        @JvmField
        val showAllModule = ModuleLambdas(5)

        @JvmField
        val storeScope = ModuleLambdas(6)

        @JvmField
        val storeModule = ModuleLambdas(7)

        @JvmField
        val elementAsJob = ModuleLambdas(8)

        @JvmField
        val elementAsInterceptor = ModuleLambdas(9)

        @JvmField
        val identity = ModuleLambdas(10)

        @JvmField
        val throwableToNull = ModuleLambdas(11)

        @JvmField
        val kClassToSerializer = ModuleLambdas(12)

        @JvmField
        val kClassToNullableSerializer = ModuleLambdas(13)

        @JvmField
        val emptySerializerBuilder = ModuleLambdas(14)

        @JvmField
        val jsonSerializerBuilder = ModuleLambdas(15)

        @JvmField
        val entryToString = ModuleLambdas(16)

        @JvmField
        val kClassToTypeName = ModuleLambdas(17)
    }

    /**
     * Variants 0 to 7 return the Unit result of defineScope or defineModule, which the caller
     * receives as Any?.
     */
    override fun invoke(p0: Any?): Any? {
        when (variant) {
            0 -> {
                return defineScope(p0 as ScopeDSL)
            }

            1 -> {
                return defineModule(p0 as Module)
            }

            2 -> {
                return defineScope(p0 as ScopeDSL)
            }

            3 -> {
                return defineModule(p0 as Module)
            }

            4 -> {
                return defineScope(p0 as ScopeDSL)
            }

            5 -> {
                return defineModule(p0 as Module)
            }

            6 -> {
                return defineScope(p0 as ScopeDSL)
            }

            7 -> {
                return defineModule(p0 as Module)
            }

            8 -> {
                // The element passes through when it is a JobElement, and the result is null for
                // any other element.
                val element = p0 as CoroutineContext.Element
                return (element as? JobElement)
            }

            9 -> {
                val element = p0 as CoroutineContext.Element
                return (element as? InterceptorElement)
            }

            10 -> {
                return p0
            }

            11 -> {
                // Only checks that a Throwable was passed; the result is null whatever it is.
                p0 as Throwable
                return null
            }

            12 -> {
                return (p0 as KClass<*>).lookupSerializer()
            }

            // Shares lookupSerializer with variant 12, and the variant check inside that method
            // adds nullability.
            13 -> {
                return (p0 as KClass<*>).lookupSerializer()
            }

            14 -> {
                return buildDescriptor(p0 as SerialDescriptorBuilder)
            }

            15 -> {
                return buildDescriptor(p0 as SerialDescriptorBuilder)
            }

            16 -> {
                // Writes the key as printQuoted renders it, then a colon, then the value's
                // toString. For example, a value that prints as 1 ends the string with :1.
                p0 as Map.Entry<*, *>
                return buildString {
                    StringQuoting.printQuoted(this, p0.key as String)

                    append(":")

                    append(p0.value as JsonValue)
                }
            }

            else -> {
                // Variant 17, and any variant number not listed above, ends up here.
                return ClassLookup.lookup(p0 as KClass<*>)
            }
        }
    }

    /**
     * Only variants 1, 3, 5 and 7 reach this method from invoke; any other variant would fall into
     * the else branch and declare the StoreFragment scope.
     */
    fun defineModule(module: Module) {
        when (variant) {
            1 -> {
                // Passing the companion scope lambda means the ReviewsFragment scope is filled by
                // the variant 0 branch of defineScope.
                module.declareScope(ClassKey(ReviewsFragment::class), reviewsScope)
            }

            3 -> {
                module.declareScope(ClassKey(SearchFragment::class), searchScope)
            }

            5 -> {
                module.declareScope(ClassKey(ShowAllFragment::class), showAllScope)
            }

            else -> {
                module.declareScope(ClassKey(StoreFragment::class), storeScope)
            }
        }
    }

    /**
     * Reached from invoke with variants 0, 2, 4 and 6. Each branch builds a Definition for one
     * view model with its factory lambda, registers it with the scope's holder, and only then
     * passes it to DefinitionUtils.finish.
     */
    fun defineScope(scope: ScopeDSL) {
        when (variant) {
            0 -> {
                val holder = scope.holder
                val bean = Definition(holder, ReviewsViewModel::class, DefinitionLambdas.reviews, 2, emptyList(), Options(false, false))
                DefinitionHolder.register(holder, bean)
                DefinitionUtils.finish(bean)
            }

            2 -> {
                val holder = scope.holder
                val bean = Definition(holder, SearchViewModel::class, DefinitionLambdas.search, 2, emptyList(), Options(false, false))
                DefinitionHolder.register(holder, bean)
                DefinitionUtils.finish(bean)
            }

            4 -> {
                val holder = scope.holder
                val bean = Definition(holder, ShowAllViewModel::class, DefinitionLambdas.showAll, 2, emptyList(), Options(false, false))
                DefinitionHolder.register(holder, bean)
                DefinitionUtils.finish(bean)
            }

            else -> {
                val holder = scope.holder
                val bean = Definition(holder, StoreViewModel::class, DefinitionLambdas.store, 2, emptyList(), Options(false, false))
                DefinitionHolder.register(holder, bean)
                DefinitionUtils.finish(bean)
            }
        }
    }

    /**
     * Variant 12 returns whatever serializerOrNull finds, or null. Variant 13 (the else branch)
     * wraps a found serializer with SerializerUtils.nullable and still returns null when none is
     * found.
     */
    fun KClass<*>.lookupSerializer(): ValueSerializer? {
        when (variant) {
            12 -> {
                return SerializerUtils.serializerOrNull(this)
            }

            else -> {
                val serializer = SerializerUtils.serializerOrNull(this)
                return if (serializer != null) SerializerUtils.nullable(serializer) else null
            }
        }
    }

    /**
     * Variant 14 leaves the builder untouched. Variant 15 adds five named elements, and each one
     * wraps a supplier from JsonDescriptorSuppliers in a DeferredDescriptor instead of passing a
     * descriptor directly.
     */
    fun buildDescriptor(builder: SerialDescriptorBuilder) {
        when (variant) {
            14 -> {
                // No-op
                return
            }

            else -> {
                SerialDescriptorBuilder.element(builder, "JsonPrimitive", DeferredDescriptor(JsonDescriptorSuppliers.primitive))
                SerialDescriptorBuilder.element(builder, "JsonNull", DeferredDescriptor(JsonDescriptorSuppliers.nullValue))
                SerialDescriptorBuilder.element(builder, "JsonLiteral", DeferredDescriptor(JsonDescriptorSuppliers.literal))
                SerialDescriptorBuilder.element(builder, "JsonObject", DeferredDescriptor(JsonDescriptorSuppliers.objectValue))
                SerialDescriptorBuilder.element(builder, "JsonArray", DeferredDescriptor(JsonDescriptorSuppliers.arrayValue))
            }
        }
    }
}
