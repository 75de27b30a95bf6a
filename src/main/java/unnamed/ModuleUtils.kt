/*
 * Koin and coroutine helpers. A definition is flagged as a view model, plugins collect in a single
 * global mutable list that is only ever appended to, and a play-services Task can be awaited from
 * a coroutine.
 */
package unnamed

import com.google.android.gms.tasks.Task
import kotlinx.coroutines.tasks.await
import org.koin.androidx.viewmodel.dsl.setIsViewModel

/** The view-model mark on a definition, the app module's plugin list, and small checks. */
object ModuleUtils {
    val plugins = mutableListOf<Any>()

    /**
     * Sets Koin's view-model flag on the given definition.
     */
    fun bindDefinition(definition: org.koin.core.definition.BeanDefinition<*>) = definition.setIsViewModel()

    fun registerPlugin(plugin: Any) {
        plugins.add(plugin)
    }

    /** Returns value, throwing NullPointerException when it is null. */
    @JvmStatic
    fun <T> checkNotNull(value: T?): T {
        if (value == null) throw NullPointerException("Cannot return null from a non-@Nullable @Provides method")
        return value
    }

    /** Suspends until the task completes and returns its result, or throws its failure. */
    suspend fun <T> await(task: Task<T>): T = task.await()
}
