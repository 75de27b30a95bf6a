/*
 * Wraps a SessionCountersBuilder and builds a SessionCounters message from it on each
 * buildCounters call.
 */
package unnamed

import gateway.v1.SessionCountersOuterClass

class SessionCountersHolder(builder: SessionCountersBuilder) {

    @JvmField
    val builder = builder

    fun buildCounters(): SessionCountersOuterClass.SessionCounters {
        return builder.build()
    }

}
