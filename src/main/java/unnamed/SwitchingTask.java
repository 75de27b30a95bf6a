/*
 * A pack operation that looks up each given name in the manager's states and returns a new map
 * holding the ones found.
 */
package unnamed;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Reads the states of the named packs from a manager; packs it does not know are left out.
 */
public final class SwitchingTask implements PackOperation {
    public final int kind;
    public final PackStateManager manager;
    public final List names;

    public SwitchingTask(int kind, PackStateManager manager, List names) {
        this.kind = kind;
        this.manager = manager;
        this.names = names;
    }

    @Override
    public Object perform() {
        Map<String, PackState> found = new HashMap<>();
        for (Object name : names) {
            PackState state = manager.states.get(name);
            if (state != null) {
                // Repeated names collapse into one entry; a found name must be a String, or this
                // cast throws.
                found.put((String) name, state);
            }
        }
        return found;
    }
}
