package unnamed;

/**
 * What an ExecutorBinding binds to an executor.
 */
public interface BindingTarget {
}
