/*
 * A task that tells a remote asset module service that a module in a session has completed.
 * execute builds a request bundle holding the session id and module name, plus an extras bundle.
 * It wraps the listener, session, module and status in a callback binder, then sends everything
 * together with the package name in a one-way transaction. A RemoteException is logged under
 * notifyModuleCompleted and not rethrown.
 */
package unnamed;

import android.os.Bundle;
import android.os.Parcel;
import android.os.RemoteException;

public final class ModuleCompletedNotifier extends ServiceTask {
    public final AssetPackServiceClient owner;

    public ModuleCompletedNotifier(AssetPackServiceClient owner, TaskCompletion task, int sessionId, String moduleName, TaskCompletion listener, int status) {
        super(task);
        this.owner = owner;
        this.sessionId = sessionId;
        this.moduleName = moduleName;
        this.listener = listener;
        this.status = status;
    }

    public final String moduleName;
    public final int sessionId;
    public final int status;
    public final TaskCompletion listener;

    @Override
    public final void execute() {
        try {
            AssetModuleService serviceInterface = (AssetModuleService) owner.connection.service;
            String pkg = owner.packageName;
            int sessionId = this.sessionId;
            String group = moduleName;
            Bundle reqBundle = new Bundle();
            reqBundle.putInt("session_id", sessionId);
            reqBundle.putString("module_name", group);
            Bundle extraData = AssetPackServiceClient.createExtrasBundle();
            ModuleCompletedCallback callback = new ModuleCompletedCallback(owner, listener, sessionId, group, status);
            // Parcel data is read back in the order it was written, so the package name, the
            // marker-prefixed request and extras bundles, and the callback binder must stay in
            // this sequence.
            Parcel parcel = ((AssetModuleServiceProxy) serviceInterface).obtainParcel();
            parcel.writeString(pkg);
            parcel.writeInt(ParcelCodec.loadMarker);
            reqBundle.writeToParcel(parcel, 0);
            parcel.writeInt(ParcelCodec.loadMarker);
            extraData.writeToParcel(parcel, 0);
            parcel.writeStrongBinder(callback);
            ((AssetModuleServiceProxy) serviceInterface).transactOneway(7, parcel);
        } catch (RemoteException remoteException) {
            AssetPackServiceClient.logger.logError(remoteException, "notifyModuleCompleted");
        }
    }
}
