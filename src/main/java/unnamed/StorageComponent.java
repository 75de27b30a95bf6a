/*
 * Holds the PackStorage it was built with in a final, public field.
 */
package unnamed;

/**
 * A component over the asset pack storage.
 */
public final class StorageComponent {
    public final PackStorage storage;

    public StorageComponent(PackStorage storage) {
        this.storage = storage;
    }
}
