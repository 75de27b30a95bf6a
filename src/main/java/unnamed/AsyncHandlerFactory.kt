/*
 * Builds Android Handlers whose messages are posted as asynchronous. The lookup depends on the API
 * level. On API 28 and later it calls `Handler.createAsync` by reflection. Earlier releases use
 * the three-argument `(Looper, Callback, Boolean)` constructor, or fall back to a plain Handler
 * when that constructor is absent. Loading the companion also makes one attempt to build such a
 * handler for the main looper.
 */
package unnamed

import android.os.Build
import android.os.Handler
import android.os.Looper
import android.view.Choreographer
import java.lang.reflect.Constructor

abstract class AsyncHandlerFactory {
    companion object {
        @Volatile
        private var choreographer: Choreographer? = null

        @JvmStatic
        fun createHandler(looper: Looper): Handler {
            // `createAsync` is looked up and invoked reflectively as a static method, so the
            // receiver passed to `invoke` is null.
            if (Build.VERSION.SDK_INT >= 28) {
                val handler = Handler::class.java
                    .getDeclaredMethod("createAsync", Looper::class.java)
                    .invoke(null, looper)
                return handler as Handler
            } else {
                val declaredConstructor: Constructor<Handler>
                try {
                    declaredConstructor = Handler::class.java.getDeclaredConstructor(
                        Looper::class.java,
                        Handler.Callback::class.java,
                        Boolean::class.java
                    )
                } catch (e: NoSuchMethodException) {
                    // Without the hidden constructor the result is an ordinary synchronous
                    // Handler, not an error.
                    return Handler(looper)
                }
                return declaredConstructor.newInstance(looper, null, true)
            }
        }

        init {
            // Any exception from the reflective calls is swallowed here and the created wrapper is
            // discarded.
            runCatching<AsyncHandler?> {
                AsyncHandler(createHandler(Looper.getMainLooper()))
            }.getOrNull()
        }
    }
}
