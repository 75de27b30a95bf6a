package unnamed;

import java.util.concurrent.Future;

/**
 * A future whose completion can be listened to.
 */
public interface ObservableFuture extends Future {
}
