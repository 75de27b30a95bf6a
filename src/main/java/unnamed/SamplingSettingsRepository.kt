/*
 * Resolves the sampling ratio from two settings providers: the local override is checked first,
 * then the remote value, and 1.0 is returned if neither gives a usable value. The constructor
 * builds both providers. The remote provider gets the installations API, a config fetcher running
 * on the blocking dispatcher, the background dispatcher and a preferences DataStore. syncSettings
 * refreshes the two providers one after the other, local first, so the remote fetch starts only
 * after the local one has completed without throwing.
 */
package unnamed

import android.content.Context
import androidx.datastore.core.DataStore
import androidx.datastore.core.handlers.ReplaceFileCorruptionHandler
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.emptyPreferences
import androidx.datastore.preferences.preferencesDataStore
import kotlin.coroutines.CoroutineContext

/**
 * Combines local override settings with remote settings.
 * Local overrides take priority over remote values.
 */
class SamplingSettingsRepository(
    firebaseApp: FirebaseApp,
    blockingDispatcher: CoroutineContext,
    backgroundDispatcher: CoroutineContext,
    firebaseInstallationsApi: FirebaseInstallationsApi
) {

    val localOverrideSettings: SettingsProvider
    val remoteSettings: SettingsProvider

    internal companion object {
        /**
         * The delegate lives in the companion, so every repository shares a single DataStore
         * instance for this file. A corrupted file is replaced with empty preferences instead of
         * failing reads.
         */
        private val Context.settingsDataStore: DataStore<Preferences> by preferencesDataStore(
            SessionFileKeys.sessionSettingsName,
            corruptionHandler = ReplaceFileCorruptionHandler(
                produceNewData = { emptyPreferences() }
            )
        )
    }

    init {
        val context = firebaseApp.applicationContext
        val firebaseSettingsHelper = FirebaseSettingsHelper.installationsIdProvider(firebaseApp)

        localOverrideSettings =
            LocalOverrideSettings(context)

        val sessionConfigs = ConfigFetcher(
            firebaseSettingsHelper,
            blockingDispatcher
        )

        remoteSettings = RemoteSettings(
            backgroundDispatcher,
            firebaseInstallationsApi,
            firebaseSettingsHelper,
            sessionConfigs,
            context.settingsDataStore
        )
    }

    fun getSamplingRatio(): Double {
        // Local overrides take precedence
        val localRatio = localOverrideSettings.ratio
        // A value outside 0.0..1.0 is ignored, not clamped. For example, a local 1.5 falls
        // through, so a remote 0.25 gives 0.25; if both are null or out of range, the result is
        // 1.0.
        if (localRatio != null && localRatio in 0.0..1.0) {
            return localRatio.toDouble()
        }

        // Then remote settings
        val remoteRatio = remoteSettings.ratio
        if (remoteRatio != null && remoteRatio in 0.0..1.0) {
            return remoteRatio.toDouble()
        }

        // Return default
        return 1.0
    }

    /**
     * Updates the local override settings, then the remote settings.
     */
    suspend fun syncSettings() {
        localOverrideSettings.fetch()
        remoteSettings.fetch()
    }
}
