/*
 * A supplier that holds a saved state and index and, on get, makes one of three static
 * SimpleBasePlayer calls: mode 0 picks a, mode 1 picks x, and any other mode picks I.
 */
package unnamed;

import com.google.common.base.Supplier;

import io.bidmachine.media3.common.SimpleBasePlayer;

public final class PlayerStateSupplier implements Supplier {
    public final int mode;
    public final SimpleBasePlayer.State state;
    public final int index;

    public PlayerStateSupplier(SimpleBasePlayer.State state, int index, int mode) {
        this.mode = mode;
        this.state = state;
        this.index = index;
    }

    @Override
    public final Object get() {
        switch (mode) {
            case 0:
                return SimpleBasePlayer.a(state, index);
            case 1:
                return SimpleBasePlayer.x(state, index);
            default:
                return SimpleBasePlayer.I(state, index);
        }
    }
}
