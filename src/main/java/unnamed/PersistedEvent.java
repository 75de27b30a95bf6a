/*
 * Immutable record tying a stored id to its transport context and event, with value equality,
 * hashing and a readable string.
 */
package unnamed;

import com.google.android.datatransport.runtime.EventInternal;
import com.google.android.datatransport.runtime.TransportContext;

public final class PersistedEvent {

  public final long id;
  public final TransportContext transportContext;
  public final EventInternal event;

  public PersistedEvent(long id, TransportContext transportContext, EventInternal event) {
    this.id = id;
    // transportContext and event are required and checked at construction.
    if (transportContext == null) {
      throw new NullPointerException("Null transportContext");
    }
    this.transportContext = transportContext;
    if (event == null) {
      throw new NullPointerException("Null event");
    }
    this.event = event;
  }

  /**
   * Fields need no null checks here because the constructor rejects a null context or event.
   */
  @Override
  public final boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    if (o instanceof PersistedEvent) {
      PersistedEvent that = (PersistedEvent) o;
      return (this.id == that.id)
          && (this.transportContext.equals(that.transportContext))
          && (this.event.equals(that.event));
    }
    return false;
  }

  @Override
  public final int hashCode() {
    int h = 1;
    h *= 1000003;
    // Folds the 64-bit id into an int by XOR of its high and low halves, the same way as
    // Long.hashCode; e.g. (1L << 32) | 5 gives 1 ^ 5 = 4.
    h ^= (int) ((this.id >>> 32) ^ this.id);
    h *= 1000003;
    h ^= transportContext.hashCode();
    h *= 1000003;
    h ^= event.hashCode();
    return h;
  }

  @Override
  public final String toString() {
    // Produces text of the form PersistedEvent{id=7, transportContext=..., event=...} using each
    // field's own toString.
    return "PersistedEvent{"
        + "id="
        + id
        + ", "
        + "transportContext="
        + transportContext
        + ", "
        + "event="
        + event
        + "}";
  }

}
