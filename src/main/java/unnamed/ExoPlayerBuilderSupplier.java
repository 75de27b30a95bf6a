/*
 * Guava Supplier that hands the stored LoadControl to one of two static ExoPlayer.Builder helpers,
 * selected by kind.
 */
package unnamed;

import com.google.common.base.Supplier;

import io.bidmachine.media3.exoplayer.ExoPlayer;
import io.bidmachine.media3.exoplayer.LoadControl;

public final class ExoPlayerBuilderSupplier implements Supplier {

    public final int kind;
    public final LoadControl loadControl;

    public ExoPlayerBuilderSupplier(LoadControl loadControl, int kind) {
        this.kind = kind;
        this.loadControl = loadControl;
    }

    @Override
    public final Object get() {
        // Kind 0 selects d and every other value selects o; the raw Supplier type makes the result
        // an Object.
        switch (this.kind) {
            case 0:
                return ExoPlayer.Builder.d(loadControl);
            default:
                return ExoPlayer.Builder.o(loadControl);
        }
    }
}
