package unnamed;

import android.os.IInterface;

/**
 * The asset module service's remote interface.
 */
public interface AssetModuleService extends IInterface {
}
