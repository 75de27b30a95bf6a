/*
 * A base for entries that carry an integer id and a string key, both fixed at construction.
 */
package unnamed;

/**
 * An entry with an id and a key.
 */
public abstract class KeyedEntry {
    public final int id;
    public final String key;

    public KeyedEntry(int id, String key) {
        this.id = id;
        this.key = key;
    }
}
