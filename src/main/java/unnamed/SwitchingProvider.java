package unnamed;

import android.content.Context;

public final class SwitchingProvider implements InstanceProvider {
    public final int mode;
    public final InstanceProvider source;

    public SwitchingProvider(InstanceProvider provider, int i) {
        this.mode = i;
        this.source = provider;
    }

    @Override
    public final Object get() {
        int i = this.mode;
        InstanceProvider provider = source;
        switch (i) {
            case 0:
                LazyValue context = LazyValues.of(provider);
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
