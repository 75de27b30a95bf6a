/*
 * Keeps listeners together with the executor each should be called on, grouped by event class.
 */
package unnamed;

import java.util.ArrayDeque;
import java.util.HashMap;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executor;

public final class ListenerRegistry implements EventSubscriber, EventPublisher {

  public final HashMap listenersByType = new HashMap<>();

  public ArrayDeque pending = new ArrayDeque<>();

  public final Executor executor;

  public ListenerRegistry(Executor executor) {
    this.executor = executor;
  }

  public final void addListener(Executor executor, EventCallback listener) {
    // Locking this makes the missing-map check and insert a single step, so two callers cannot
    // install separate inner maps.
    synchronized (this) {
      // Throws NullPointerException for a null executor before anything is stored.
      executor.getClass();
      if (!listenersByType.containsKey(RegistryEvent.class)) {
        listenersByType.put(RegistryEvent.class, new ConcurrentHashMap<>());
      }
      ((ConcurrentHashMap) listenersByType.get(RegistryEvent.class)).put(listener, executor);
    }
  }
}
