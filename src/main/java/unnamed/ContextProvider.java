/*
 * A provider that, on each call, reads the context from its module, passes it through
 * ModuleUtils.checkNotNull and returns it. provideContext and get do the same work with different
 * return types.
 */
package unnamed;

import javax.inject.Provider;

import android.content.Context;

public final class ContextProvider implements Provider {
    public final Context provideContext() {
        Context context = this.module.context;
        ModuleUtils.checkNotNull(context);
        return context;
    }

    @Override
    public final Object get() {
        Context context = this.module.context;
        ModuleUtils.checkNotNull(context);
        return context;
    }

    public final ContextModule module;

    public ContextProvider(ContextModule module) {
        this.module = module;
    }
}
