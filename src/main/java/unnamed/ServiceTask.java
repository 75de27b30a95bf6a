/*
 * run is final and just calls execute, so a subclass supplies the service call in execute; task
 * stays fixed from construction.
 */
package unnamed;

/**
 * A call to a bound service, run once the service is connected.
 */
public abstract class ServiceTask implements Runnable {
    public final TaskCompletion task;

    public ServiceTask(TaskCompletion task) {
        this.task = task;
    }

    public abstract void execute();

    @Override
    public final void run() {
        execute();
    }
}
