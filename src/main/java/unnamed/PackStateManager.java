/*
 * Keeps pack states by name beside their storage. Changes go through runLocked, which runs
 * operations on one manager one at a time.
 */
package unnamed;

import java.util.HashMap;
import java.util.Map;

/**
 * The asset packs' states, changed only under this manager's lock.
 */
public class PackStateManager {
    public static final PlayCoreLogger logger = new PlayCoreLogger("PackStateManager");
    public final PackStorage storage;
    /**
     * HashMap does no locking of its own, so reads and writes belong inside runLocked.
     */
    public final Map<String, PackState> states = new HashMap<>();

    public PackStateManager(PackStorage storage) {
        this.storage = storage;
    }

    public final synchronized Object runLocked(PackOperation operation) {
        return operation.perform();
    }
}
