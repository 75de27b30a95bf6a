package unnamed

/**
 * Whether session data is collected, and at what sampling rate.
 */
data class DataCollectionStatus(
    val collectionEnabled: Boolean,
    val sessionSamplingRate: Double,
)
