package unnamed;

/**
 * Something that hands events to its listeners.
 */
public interface EventPublisher {
}
