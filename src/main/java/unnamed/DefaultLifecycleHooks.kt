/*
 * Holds one static hook per lifecycle event, each taking a possibly null observer and its owner;
 * every body is empty, so any call does nothing.
 */
package unnamed

import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner

public object DefaultLifecycleHooks {

    /**
     * JvmStatic lets Java callers use these as static methods, without going through INSTANCE.
     */
    @JvmStatic
    public fun onCreate(observer: DefaultLifecycleObserver?, owner: LifecycleOwner) { }

    @JvmStatic
    public fun onStart(observer: DefaultLifecycleObserver?, owner: LifecycleOwner) { }

    @JvmStatic
    public fun onResume(observer: DefaultLifecycleObserver?, owner: LifecycleOwner) { }

    @JvmStatic
    public fun onPause(observer: DefaultLifecycleObserver?, owner: LifecycleOwner) { }

    @JvmStatic
    public fun onStop(observer: DefaultLifecycleObserver?, owner: LifecycleOwner) { }

    @JvmStatic
    public fun onDestroy(observer: DefaultLifecycleObserver?, owner: LifecycleOwner) { }
}
