package unnamed;

import com.google.common.base.Supplier;

import io.bidmachine.media3.common.SimpleBasePlayer;

public final class PlayerStateSupplier implements Supplier {
    public final int mode;
    public final SimpleBasePlayer.State state;
    public final int index;

    public PlayerStateSupplier(SimpleBasePlayer.State state, int i, int i2) {
        this.mode = i2;
        this.state = state;
        this.index = i;
    }

    @Override
    public final Object get() {
        int i = this.mode;
        int i2 = this.index;
        SimpleBasePlayer.State state = this.state;
        switch (i) {
            case 0:
                return SimpleBasePlayer.a(state, i2);
            case 1:
                return SimpleBasePlayer.x(state, i2);
            default:
                return SimpleBasePlayer.I(state, i2);
        }
    }
}
