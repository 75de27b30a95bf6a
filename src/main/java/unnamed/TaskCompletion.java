package unnamed;

/**
 * Where a service task reports its outcome.
 */
public class TaskCompletion {
}
