/*
 * Holds one package's connection to the asset module service, plus a logger shared by every
 * client.
 */
package unnamed;

import android.os.Bundle;

/**
 * A client of the asset module service for one package.
 */
public class AssetPackServiceClient {
    public static final PlayCoreLogger logger = new PlayCoreLogger("AssetPackServiceClient");
    public final String packageName;
    public final ServiceConnectionHolder connection = new ServiceConnectionHolder();

    public AssetPackServiceClient(String packageName) {
        this.packageName = packageName;
    }

    /** The extras sent with every call. */
    public static Bundle createExtrasBundle() {
        // Returns a new, empty Bundle on each call, so callers can add to it freely.
        return new Bundle();
    }
}
