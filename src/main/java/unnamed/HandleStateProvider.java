/*
 * Provides the SavedStateRegistry with a Bundle built from a SavedStateHandle whenever state is
 * saved.
 */
package unnamed;

import android.os.Bundle;

import androidx.lifecycle.SavedStateHandle;
import androidx.savedstate.SavedStateRegistry;

public final class HandleStateProvider implements SavedStateRegistry.SavedStateProvider {

    public final int kind;
    public final SavedStateHandle handle;

    public HandleStateProvider(SavedStateHandle savedStateHandle, int kind) {
        this.kind = kind;
        this.handle = savedStateHandle;
    }

    @Override // SavedStateProvider
    public final Bundle saveState() {
        // Both branches make the same call, so kind does not change the returned Bundle.
        switch (this.kind) {
            case 0:
                return SavedStateBundles.of(handle);
            default:
                return SavedStateBundles.of(handle);
        }
    }
}
