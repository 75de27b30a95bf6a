package unnamed;

/**
 * Something that emits a result or an error to an observer.
 */
public interface ResultEmitter {
}
