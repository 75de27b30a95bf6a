package unnamed;

/**
 * Base of the futures that complete by themselves.
 */
public abstract class AbstractObservableFuture implements ObservableFuture {
}
