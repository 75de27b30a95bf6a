package unnamed

/** Which crash report features are on. */
data class SettingsConfig(
    val collectReports: Boolean,
    val collectAnrs: Boolean,
    val collectBuildIds: Boolean,
)

/**
 * Crash reporting settings: when they expire, their limits and features, and the upload rate
 * limits (on-demand upload rate, backoff base and backoff period in seconds).
 */
data class SessionConfig(
    val expiresAtMillis: Long,
    val sessionData: TaggedLogger,
    val featureFlags: SettingsConfig,
    val onDemandUploadRatePerMinute: Double,
    val onDemandBackoffBase: Double,
    val onDemandBackoffStepDurationSeconds: Int,
)
