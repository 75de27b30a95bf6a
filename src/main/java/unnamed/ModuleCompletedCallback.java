/*
 * A Binder that stores the client, listener, session id, module name and status it was built with.
 * All of these are final, public and fixed at construction.
 */
package unnamed;

import android.os.Binder;

/**
 * Receives the service's answer to a module-completed notice.
 */
public class ModuleCompletedCallback extends Binder {
    public final AssetPackServiceClient owner;
    public final TaskCompletion listener;
    public final int sessionId;
    public final String moduleName;
    public final int status;

    public ModuleCompletedCallback(AssetPackServiceClient owner, TaskCompletion listener, int sessionId, String moduleName, int status) {
        this.owner = owner;
        this.listener = listener;
        this.sessionId = sessionId;
        this.moduleName = moduleName;
        this.status = status;
    }
}
