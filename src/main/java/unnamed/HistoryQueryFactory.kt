package unnamed

import com.google.android.datatransport.Transformer
import org.json.JSONObject

/**
 * Turns a session event into the JSON bytes the transport sends.
 */
class HistoryQueryFactory(val owner: Any?, val kind: Int) : Transformer<SessionEvent, ByteArray> {
    override fun apply(input: SessionEvent): ByteArray {
        val session = input.sessionData
        val json = JSONObject()
            .put("session_id", session.sessionId)
            .put("first_session_id", session.firstSessionId)
            .put("session_index", session.sessionIndex)
            .put("event_timestamp_us", session.eventTimestampUs)
            .put("data_collection_status", JSONObject()
                .put("collection_enabled", session.dataCollectionStatus.collectionEnabled)
                .put("session_sampling_rate", session.dataCollectionStatus.sessionSamplingRate))
            .put("firebase_installation_id", session.firebaseInstallationId)
        return json.toString().toByteArray(Charsets.UTF_8)
    }
}
