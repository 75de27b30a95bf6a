/*
 * Holds a Dagger Lazy in a public final field; the value is produced by calling its get.
 */
package unnamed;

import dagger.Lazy;

/**
 * A component made from a value computed once, on first use.
 */
public final class LazyComponent {
    public final Lazy value;

    public LazyComponent(Lazy value) {
        this.value = value;
    }
}
