/*
 * Holds one asset pack's status as a plain mutable int, with no checks on its value.
 */
package unnamed;

/**
 * The status of one asset pack.
 */
public final class PackInfo {
    public int status;
}
