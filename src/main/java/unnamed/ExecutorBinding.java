/*
 * Pairs a target with an executor, but equality and hashing use only the target, so two bindings
 * of one target with different executors count as one key in a set or map.
 */
package unnamed;

import java.util.concurrent.Executor;

public final class ExecutorBinding {
    public final BindingTarget target;
    public final Executor executor;

    public ExecutorBinding(BindingTarget target, Executor executor) {
        this.target = target;
        this.executor = executor;
    }

    @Override
    public final boolean equals(Object o) {
        return (o instanceof ExecutorBinding) && this.target.equals(((ExecutorBinding) o).target);
    }

    @Override
    public final int hashCode() {
        return target.hashCode();
    }
}
