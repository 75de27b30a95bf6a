// Stand-in for BidMachine rendering's io.bidmachine.rendering.utils.taskmanager.BackgroundTaskManager (not served here); written from its callers in this project, members only as called.
package io.bidmachine.rendering.utils.taskmanager;

public class BackgroundTaskManager {
    /** Hands a task that is about to run to the manager. */
    public static void a(BackgroundTaskManager manager, Runnable task) {
        throw new UnsupportedOperationException("not part of this build");
    }
}
