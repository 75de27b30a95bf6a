/*
 * Client side of a binder interface. Each parcel is stamped with the descriptor, and
 * transactOneway sends it without waiting for a reply.
 */
package unnamed;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Calls the asset module service through its binder.
 */
public class AssetModuleServiceProxy implements AssetModuleService {
    public final IBinder remote;
    public final String descriptor;

    public AssetModuleServiceProxy(IBinder remote, String descriptor) {
        this.remote = remote;
        this.descriptor = descriptor;
    }

    @Override
    public IBinder asBinder() {
        return remote;
    }

    /** A parcel that starts with the service's interface token. */
    public final Parcel obtainParcel() {
        Parcel parcel = Parcel.obtain();
        // The receiving side checks this token before reading the rest of the parcel.
        parcel.writeInterfaceToken(descriptor);
        return parcel;
    }

    /** Sends data as a one-way call with the given code, then recycles it. */
    public final void transactOneway(int code, Parcel data) throws RemoteException {
        try {
            remote.transact(code, data, null, IBinder.FLAG_ONEWAY);
        } finally {
            // Recycled even when transact throws, so callers must not use the parcel after this
            // call.
            data.recycle();
        }
    }
}
