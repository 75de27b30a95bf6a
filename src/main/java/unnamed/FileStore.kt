/*
 * Gathers a stored event's transport name, times, code, payload and metadata through setters, then
 * builds a runtime event from them in one pass.
 */
package unnamed

import com.google.android.datatransport.runtime.EncodedPayload
import com.google.android.datatransport.runtime.EventInternal

/**
 * Collects the parts of a stored event and builds it.
 */
class FileStore {
    var metadata: MutableMap<String, String>? = null
    var timestampMs: Long = 0
    var uptimeMs: Long = 0
    /**
     * A null code leaves the built event without a code.
     */
    var code: Int? = null
    private var transportName: String? = null
    private var payload: EncodedPayload? = null

    fun setTransportName(name: String) {
        transportName = name
    }

    fun setPayload(encodedPayload: EncodedPayload) {
        payload = encodedPayload
    }

    /**
     * Fields are read only when build runs, so values set afterwards affect only events built
     * later.
     */
    fun build(): EventInternal {
        val builder = EventInternal.builder()
            .setTransportName(transportName)
            .setEventMillis(timestampMs)
            .setUptimeMillis(uptimeMs)
            .setEncodedPayload(payload)
            .setCode(code)
        // Metadata goes in after the fixed fields, one entry at a time. A null map adds nothing.
        metadata?.forEach { (key, value) -> builder.addMetadata(key, value) }
        return builder.build()
    }
}
