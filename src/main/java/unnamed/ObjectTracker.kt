/*
 * A StateFlow whose value is changed only through adjust.
 */
package unnamed

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.update

/**
 * State flow of the number of pool items in use, starting at [initialValue].
 */
class ObjectTracker private constructor(private val count: MutableStateFlow<Int>) : StateFlow<Int> by count {
    constructor(initialValue: Int) : this(MutableStateFlow(initialValue))

    fun adjust(delta: Int) {
        // update retries its compare-and-set, so concurrent adjusts are not lost. For example, a
        // value of 3 after adjust(-1) becomes 2. There is no bound, so the count can go negative.
        count.update { it + delta }
    }
}
