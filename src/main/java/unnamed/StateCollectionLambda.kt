/*
 * Handles one SharingCommand for a shared flow: ordinal 0 pipes upstream values into shared until
 * upstream completes, ordinal 2 clears the replay cache or emits initialValue, and other commands
 * do nothing.
 */
package unnamed

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharingCommand

suspend fun StateCollectionLambda(
    command: SharingCommand,
    upstream: Flow<Any?>,
    shared: MutableSharedFlow<Any?>,
    initialValue: Any?
) {
    // ordinal 0 starts collecting, ordinal 2 resets the shared state
    when (command.ordinal) {
        0 -> {
            upstream.collect(shared)
        }
        2 -> {
            if (initialValue === CoroutineUtils.NO_VALUE) {
                shared.resetReplayCache()
            } else {
                shared.tryEmit(initialValue)
            }
        }
    }
}
