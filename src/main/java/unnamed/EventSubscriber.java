package unnamed;

/**
 * Something listeners can be added to.
 */
public interface EventSubscriber {
}
