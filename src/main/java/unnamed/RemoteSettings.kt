/*
 * Serves session settings from a snapshot of dataStore kept in stored and refreshes them through
 * fetch. fetch reads the stored values, returns early while they are fresh, and otherwise asks the
 * server with the installation id. It then writes whatever the reply contains back into dataStore
 * and stored. Until the first fetch, every getter returns null.
 */
package unnamed

import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.booleanPreferencesKey
import androidx.datastore.preferences.core.doublePreferencesKey
import androidx.datastore.preferences.core.edit
import androidx.datastore.preferences.core.intPreferencesKey
import androidx.datastore.preferences.core.longPreferencesKey
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withContext
import kotlin.coroutines.CoroutineContext
import kotlin.time.Duration
import kotlin.time.DurationUnit
import kotlin.time.toDuration

/**
 * Session settings fetched from the settings server and kept in dataStore. A fetch is skipped
 * while the stored settings are younger than their cache duration.
 */
class RemoteSettings(
    private val backgroundDispatcher: CoroutineContext,
    private val firebaseInstallationsApi: FirebaseInstallationsApi,
    private val appId: String,
    private val configFetcher: ConfigFetcher,
    private val dataStore: DataStore<Preferences>
) : SettingsProvider {

    /**
     * Makes fetch calls run one after another. A second caller waits, then sees the new update
     * time and returns without a request.
     */
    private val fetchLock = Mutex()

    /**
     * Volatile, so getters on other threads see the snapshot a fetch has just assigned.
     */
    @Volatile
    private var stored: Preferences? = null

    override val enabled: Boolean?
        get() = stored?.get(ENABLED)

    override val timeout: Duration?
        get() = stored?.get(TIMEOUT)?.toDuration(DurationUnit.SECONDS)

    override val ratio: Double?
        get() = stored?.get(RATIO)

    override suspend fun fetch() {
        fetchLock.withLock {
            val current = withContext(backgroundDispatcher) { dataStore.data.first() }
            // Assigned before the freshness check, so even a skipped fetch gives the getters the
            // stored values.
            stored = current
            val updatedAt = current[UPDATED_AT]
            val cacheSeconds = current[CACHE_DURATION]
            // Both keys must exist. E.g. cache_duration 3600 written 10 minutes ago gives 600000 <
            // 3600000, so no request is made. Int seconds times 1000L is computed in Long.
            if (updatedAt != null && cacheSeconds != null &&
                System.currentTimeMillis() - updatedAt < cacheSeconds * 1000L
            ) {
                return
            }
            val installationId = try {
                ModuleUtils.await(firebaseInstallationsApi.id)
            } catch (e: Exception) {
                // Without an installation id no request is sent, and the stored values stay as
                // they were.
                return
            }
            val headers = mapOf("X-Crashlytics-Installation-ID" to installationId, "X-Crashlytics-Google-App-Id" to appId)
            withContext(configFetcher.blockingDispatcher) {
                configFetcher.fetchJsonRequest(headers, { json ->
                    val settings = json.optJSONObject("app_quality")
                    // Only keys present in the reply are overwritten; the others keep their old
                    // values. The update time is always written, so even a reply without
                    // app_quality counts as fresh under an older cache_duration. edit returns the
                    // preferences as written, which become the new snapshot.
                    stored = dataStore.edit { prefs ->
                        if (settings != null) {
                            if (settings.has("sessions_enabled")) prefs[ENABLED] = settings.getBoolean("sessions_enabled")
                            if (settings.has("sampling_rate")) prefs[RATIO] = settings.getDouble("sampling_rate")
                            if (settings.has("session_timeout_seconds")) prefs[TIMEOUT] = settings.getInt("session_timeout_seconds")
                            if (settings.has("cache_duration")) prefs[CACHE_DURATION] = settings.getInt("cache_duration")
                        }
                        prefs[UPDATED_AT] = System.currentTimeMillis()
                    }
                }, PlaceholderSuspendLambda())
            }
        }
    }

    /**
     * These key names are what dataStore already holds, so renaming one drops its stored value.
     */
    companion object {
        private val ENABLED = booleanPreferencesKey("firebase_sessions_enabled")
        private val RATIO = doublePreferencesKey("firebase_sessions_sampling_rate")
        private val TIMEOUT = intPreferencesKey("firebase_sessions_restart_timeout")
        private val CACHE_DURATION = intPreferencesKey("firebase_sessions_cache_duration")
        private val UPDATED_AT = longPreferencesKey("firebase_sessions_cache_updated_time")
    }
}
