/*
 * Copies a SavedStateHandle's entries into a Bundle as two parallel lists, so the value at index n
 * belongs to the key at index n.
 */
package unnamed;

import android.os.Bundle;

import androidx.lifecycle.SavedStateHandle;

import java.util.ArrayList;

public final class SavedStateBundles {
    private SavedStateBundles() {
    }

    /**
     * The handle's values as SavedStateHandle saves them: the keys under "keys" and their values,
     * in the same order, under "values".
     */
    public static Bundle of(SavedStateHandle handle) {
        ArrayList<Object> keys = new ArrayList<>(handle.keys());
        ArrayList<Object> values = new ArrayList<>(keys.size());
        for (Object key : keys) {
            values.add(handle.get((String) key));
        }
        Bundle bundle = new Bundle();
        // The raw casts get both lists past putParcelableArrayList's element type, whatever their
        // elements are.
        bundle.putParcelableArrayList("keys", (ArrayList) keys);
        bundle.putParcelableArrayList("values", (ArrayList) values);
        return bundle;
    }
}
