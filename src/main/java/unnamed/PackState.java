/*
 * Pairs one pack's state with a single PackInfo, created once and never reassigned.
 */
package unnamed;

/**
 * The state of one asset pack.
 */
public final class PackState {
    public final PackInfo info = new PackInfo();
}
