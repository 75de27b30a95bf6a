/*
 * Lets a pooled key be handed back by calling release when done.
 */
package unnamed;

/**
 * A key that goes back to its pool once it is no longer used.
 */
public interface Poolable {
    void release();
}
