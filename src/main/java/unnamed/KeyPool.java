/*
 * A bounded reuse pool: offer silently drops keys once twenty are held. ArrayDeque rejects a null
 * key with NullPointerException.
 */
package unnamed;

import java.util.ArrayDeque;

/**
 * Keeps up to 20 released keys for reuse; further keys are dropped.
 */
public class KeyPool {
    private static final int MAX_SIZE = 20;
    private final ArrayDeque<Poolable> keys = new ArrayDeque<>(MAX_SIZE);

    public void offer(Poolable key) {
        if (keys.size() < MAX_SIZE) {
            keys.offer(key);
        }
    }
}
