package unnamed;

/**
 * A buffer of replayed values.
 */
public interface Buffer {
}
