/*
 * A provider whose mode chooses what get builds from the wrapped provider. Mode 0 returns a
 * LazyComponent over DoubleCheck.lazy(source), which defers and caches the first source.get. Mode
 * 1 returns a StorageComponent around a PackStorage, and any other mode returns a ContextComponent
 * around a Context.
 */
package unnamed;

import dagger.Lazy;
import dagger.internal.DoubleCheck;
import javax.inject.Provider;

import android.content.Context;

public final class SwitchingProvider implements Provider {
    public final int mode;
    public final Provider source;

    public SwitchingProvider(Provider provider, int mode) {
        this.mode = mode;
        this.source = provider;
    }

    @Override
    public final Object get() {
        switch (mode) {
            case 0:
                return new LazyComponent(DoubleCheck.lazy(source));
            case 1:
                return new StorageComponent((PackStorage) source.get());
            default:
                return new ContextComponent((Context) source.get());
        }
    }
}
