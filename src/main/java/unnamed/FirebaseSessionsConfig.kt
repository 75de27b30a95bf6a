/*
 * Supplies session settings from the application's manifest meta-data, which is read once when the
 * object is built. fetch does nothing, so the values stay fixed for the object's life. Each
 * property returns null when its key is absent, leaving the default to the caller. The timeout is
 * read as whole seconds, so 1800 becomes a 30-minute Duration.
 */
package unnamed

import android.content.Context
import android.content.pm.PackageManager
import android.os.Bundle
import kotlin.time.Duration
import kotlin.time.DurationUnit
import kotlin.time.toDuration

class FirebaseSessionsConfig(context: Context) : SettingsProvider {
    /**
     * An app with no meta-data gets Bundle.EMPTY, so every property reads as null.
     */
    @JvmField
    val metaData: Bundle = context.packageManager.getApplicationInfo(
        context.packageName,
        PackageManager.GET_META_DATA
    ).metaData ?: Bundle.EMPTY

    override suspend fun fetch() {}

    override val enabled: Boolean?
        get() = if (metaData.containsKey(ENABLED_KEY)) metaData.getBoolean(ENABLED_KEY) else null

    override val timeout: Duration?
        get() = if (metaData.containsKey(TIMEOUT_KEY)) {
            metaData.getInt(TIMEOUT_KEY).toDuration(DurationUnit.SECONDS)
        } else {
            null
        }

    override val ratio: Double?
        get() = if (metaData.containsKey(SAMPLE_RATE_KEY)) {
            metaData.getDouble(SAMPLE_RATE_KEY)
        } else {
            null
        }

    companion object {
        private const val ENABLED_KEY = "firebase_sessions_enabled"
        private const val TIMEOUT_KEY = "firebase_sessions_sessions_restart_timeout"
        private const val SAMPLE_RATE_KEY = "firebase_sessions_sampling_rate"
    }
}
