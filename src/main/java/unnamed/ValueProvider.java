/*
 * A contract giving a nullable enabled flag and ratio, a timeout, and a fetch that takes a
 * coroutine Continuation.
 */
package unnamed;

import kotlin.coroutines.Continuation;
import kotlin.time.Duration;

public interface ValueProvider {
    Boolean getEnabled() ;

    Object fetch(Continuation continuation);

    Duration getTimeout() ;

    Double getRatio() ;
}
