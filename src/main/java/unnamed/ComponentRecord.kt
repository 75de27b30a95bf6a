/*
 * Translates between Firebase Component objects and the integer codes the session pieces use.
 * instantiation and type read the codes off a component, and ComponentRecord builds a component
 * from them.
 */
package unnamed

import com.google.firebase.components.Component
import com.google.firebase.components.ComponentFactory
import com.google.firebase.components.ComponentRegistrarProcessor
import com.google.firebase.components.Qualified
import com.google.firebase.components.Dependency as ComponentDependency

// The component pieces of firebase-components under the names the session pieces use.
typealias ComponentRecord = Component<*>
typealias ComponentProcessor = ComponentRegistrarProcessor

/** 0 lazy, 1 always eager, 2 eager in the default app. */
val Component<*>.instantiation: Int
    get() = when {
        isAlwaysEager -> 1
        isEagerInDefaultApp -> 2
        else -> 0
    }

/** 0 a single value, 1 a member of a set. */
val Component<*>.type: Int
    get() = if (isValue) 0 else 1

/**
 * Builds a component from its parts; the first provided interface is the one it is built for.
 */
@Suppress("UNCHECKED_CAST")
fun ComponentRecord(
    name: String?,
    providedInterfaces: Set<Qualified<*>>,
    dependencies: Set<ComponentDependency>,
    instantiation: Int,
    type: Int,
    factory: ComponentFactory<*>,
    publishedEvents: Set<Class<*>>
): Component<*> {
    // An empty providedInterfaces set makes interfaces[0] throw IndexOutOfBoundsException.
    val interfaces = providedInterfaces.toList() as List<Qualified<Any?>>
    // Type 1 builds a set member, which takes only the first interface; any other type gives a
    // value component over all of them.
    val builder = if (type == 1) {
        Component.intoSetBuilder(interfaces[0])
    } else {
        Component.builder(interfaces[0], *interfaces.drop(1).toTypedArray())
    }
    if (name != null) builder.name(name)
    dependencies.forEach { builder.add(it) }
    // Any instantiation other than 1 or 2 leaves the builder's default, which is lazy.
    when (instantiation) {
        1 -> builder.alwaysEager()
        2 -> builder.eagerInDefaultApp()
    }
    publishedEvents.forEach { builder.publishes(it) }
    return builder.factory(factory as ComponentFactory<Any?>).build()
}
