/*
 * Companion helpers used when starting a session. One fetches the Firebase installation id and
 * gives an empty string on any failure. The other syncs settings and then decides from the enabled
 * flags and a sampling ratio whether this process collects sessions.
 */
package unnamed

import kotlin.coroutines.CoroutineContext

/**
 * Reads the Firebase installation id and decides from the session settings
 * whether sessions are collected.
 */
class SessionInitiator(val firebaseApp: FirebaseApp,
                       val firebaseInstallations: FirebaseInstallationsApi,
                       val sessionSettings: SamplingSettingsRepository,
                       eventGDTLogger: SessionEventLogger,
                       val backgroundDispatcher: CoroutineContext) : SessionInitiatorApi {

    val eventLogger: EventLogger = eventGDTLogger

    companion object {
        const val ZERO : Int = 0
        /**
         * Drawn once when the class loads, so every decision in the same process uses the same
         * roll in [0, 1).
         */
        val samplingRoll : Double = Math.random()

        @JvmStatic
        suspend fun fetchFirebaseInstallationId(initiator: SessionInitiator): String {
            val id: String
            try {
                val task = initiator.firebaseInstallations.id
                // await suspends until the installations task finishes; any exception it throws
                // becomes an empty id.
                id = ModuleUtils.await(task) as String
            } catch (e: Exception) {
                return ""
            }
            return id
        }

        @JvmStatic
        suspend fun shouldCollectSession(initiator: SessionInitiator) : Boolean {
            initiator.sessionSettings.syncSettings()

            val remoteSettings = initiator.sessionSettings
            // The local override wins over the remote setting, and when neither sets enabled,
            // collection defaults to on.
            val collectFromRemote = remoteSettings.localOverrideSettings.enabled ?: remoteSettings.remoteSettings.enabled ?: true

            if (!collectFromRemote) {
                return false
            }

            val samplingRatio = initiator.sessionSettings.getSamplingRatio()
            // Example: a ratio of 0.25 collects only when the roll is at most 0.25. A ratio of 1.0
            // always collects because the roll is below 1.
            return samplingRoll <= samplingRatio
        }
    }
}
