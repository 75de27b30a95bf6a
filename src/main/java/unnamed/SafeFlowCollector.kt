package unnamed

import kotlin.coroutines.coroutineContext
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.SharingCommand

class SafeFlowCollector : Flow<Any?> {

    /**
     * Mode 0 means source is SharingCommand.START. Any other mode means source is the collecting
     * block.
     */
    private val mode: Int
    private val source: Any?

    // Emits the start command once.
    constructor() {
        mode = 0
        source = SharingCommand.START
    }

    // Runs the block against a collector bound to the caller's context.
    constructor(block: suspend (FlowCollector<Any?>) -> Unit) {
        mode = 1
        source = block
    }

    /**
     * The finally releases the wrapping collector even when the block throws or is cancelled.
     */
    @Suppress("UNCHECKED_CAST")
    override suspend fun collect(collector: FlowCollector<Any?>) {
        when (mode) {
            0 -> collector.emit(source)
            else -> {
                val safeCollector = SafeCollector(collector, coroutineContext)
                try {
                    (source as suspend (FlowCollector<Any?>) -> Unit).invoke(safeCollector)
                } finally {
                    safeCollector.releaseIntercepted()
                }
            }
        }
    }
}
