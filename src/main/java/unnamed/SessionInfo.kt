/*
 * Value object for one session's ids, index, event timestamp, data collection status and
 * installation id. Its text form, equality and hashing are written by hand, following the pattern
 * a data class generates.
 */
package unnamed

class SessionInfo(
    val sessionId: String,
    val firstSessionId: String,
    val sessionIndex: Int,
    val eventTimestampUs: Long,
    val dataCollectionStatus: DataCollectionStatus,
    val firebaseInstallationId: String,
) {
    override fun toString(): String = buildString {
        append("SessionInfo(sessionId=")
        append(sessionId)
        append(", firstSessionId=")
        append(firstSessionId)
        append(", sessionIndex=")
        append(sessionIndex)
        append(", eventTimestampUs=")
        append(eventTimestampUs)
        append(", dataCollectionStatus=")
        append(dataCollectionStatus)
        append(", firebaseInstallationId=")
        append(firebaseInstallationId)
        append(')')
    }

    /**
     * Two instances are equal only when all six fields are equal; the checks stop at the first
     * difference.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true

        if (other !is SessionInfo) return false
        if (sessionId != other.sessionId) return false
        if (firstSessionId != other.firstSessionId) return false
        if (sessionIndex != other.sessionIndex) return false
        if (eventTimestampUs != other.eventTimestampUs) return false
        if (dataCollectionStatus != other.dataCollectionStatus) return false
        if (firebaseInstallationId != other.firebaseInstallationId) return false

        return true
    }

    /**
     * Folds the six field hashes in declaration order with multiplier 31, using sessionIndex as
     * its own hash. Equal objects therefore always hash alike, as equals requires.
     */
    override fun hashCode(): Int = 31 * (
        31 * (
            31 * (
                31 * (
                    31 * (
                        sessionId.hashCode()
                        ) + firstSessionId.hashCode()
                    ) + sessionIndex
                ) + eventTimestampUs.hashCode()
            ) + dataCollectionStatus.hashCode()
        ) + firebaseInstallationId.hashCode()
}
