/*
 * A unit of work whose result runLocked returns while the manager's lock is held.
 */
package unnamed;

/**
 * Work done on the asset pack state under its lock.
 */
public interface PackOperation {
    Object perform();
}
