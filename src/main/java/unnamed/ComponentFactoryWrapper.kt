/*
 * Decorates a component factory with an android.os.Trace section, so instance creation appears in
 * system traces under name.
 */
package unnamed

import android.os.Trace
import com.google.firebase.components.ComponentContainer
import com.google.firebase.components.ComponentFactory

/**
 * Makes the component's instance with its own factory inside a trace section named after it.
 */
class ComponentFactoryWrapper(
    val name: String,
    val component: ComponentRecord,
    val kind: Int
) : ComponentFactory<Any?> {
    override fun create(container: ComponentContainer): Any? {
        Trace.beginSection(name)
        try {
            // endSection in finally keeps begin and end paired even when the factory throws.
            return component.factory.create(container)
        } finally {
            Trace.endSection()
        }
    }
}
