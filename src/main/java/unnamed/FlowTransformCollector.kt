/*
 * Wraps a collector with one of three emit behaviours chosen by caseIndex: map stored preferences
 * to SessionData, run a suspend action on each value before forwarding it, or forward
 * SharingCommand.START once a positive count arrives.
 */
package unnamed

import androidx.datastore.preferences.core.Preferences

import kotlin.jvm.internal.Ref
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.SharingCommand

class FlowTransformCollector(
    private val upstream: FlowCollector<Any?>,
    private val state: Any?,
    private val caseIndex: Int
) : FlowCollector<Any?> {

    /**
     * Builds the start-once variant, keeping the shared flag as state.
     */
    constructor(isActive: Ref.BooleanRef, downstream: FlowCollector<Any?>) : this(
        downstream,
        isActive,
        2
    )

    override suspend fun emit(value: Any?) {
        when (caseIndex) {
            0 -> emitSession(value as Preferences, state as StateOwner)
            1 -> emitAfterAction(value, state as suspend (Any?) -> Unit)
            else -> emitStartOnce((value as Number).toInt())
        }
    }

    @Suppress("UNUSED_PARAMETER")
    private suspend fun emitSession(value: Preferences, owner: StateOwner) {
        upstream.emit(SessionData(value[PreferenceKeys.SESSION_ID_KEY]))
    }

    private suspend fun emitAfterAction(value: Any?, action: suspend (Any?) -> Unit) {
        action(value)
        upstream.emit(value)
    }

    suspend fun emitStartOnce(count: Int) {
        if (count <= 0) {
            return
        }
        val isActive = state as Ref.BooleanRef
        // The flag limits START to one emission per BooleanRef, however many positive counts
        // follow; zero or negative counts never set it.
        if (isActive.element) {
            return
        }
        isActive.element = true
        upstream.emit(SharingCommand.START)
    }
}
