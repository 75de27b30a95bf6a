package unnamed;

import dagger.Lazy;
import dagger.internal.DoubleCheck;
import javax.inject.Provider;

import android.content.Context;

public final class SwitchingProvider implements Provider {
    public final int mode;
    public final Provider source;

    public SwitchingProvider(Provider provider, int i) {
        this.mode = i;
        this.source = provider;
    }

    @Override
    public final Object get() {
        int i = this.mode;
        Provider provider = source;
        switch (i) {
            case 0:
                Lazy context = DoubleCheck.lazy(provider);
                return new LazyComponent(context);
            case 1:
                Object apply = provider.get();
                return new StorageComponent((PackStorage) apply);
            default:
                Context context2 = (Context) provider.get();
                return new ContextComponent(context2);
        }
    }
}
