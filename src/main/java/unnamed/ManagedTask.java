/*
 * Wraps a task so it is first passed with its manager to BackgroundTaskManager.a and then run.
 */
package unnamed;

import androidx.annotation.NonNull;

import io.bidmachine.rendering.utils.taskmanager.BackgroundTaskManager;

public final class ManagedTask implements Runnable {

    final BackgroundTaskManager manager;
    @NonNull
    private final Runnable task;

    public ManagedTask(@NonNull BackgroundTaskManager backgroundTaskManager, Runnable runnable) {
        this.manager = backgroundTaskManager;
        this.task = runnable;
    }

    @Override
    public void run() {
        try {
            BackgroundTaskManager.a(manager, task);
            task.run();
        } catch (Exception e) {
            io.bidmachine.rendering.internal.i.b(e);
        }
    }
}
