/*
 * Reads the application id out of a Firebase app's options.
 */
package unnamed

object FirebaseSettingsHelper {
    /**
     * The Firebase application id that keys the app's settings.
     */
    @JvmStatic
    fun installationsIdProvider(firebaseApp: FirebaseApp): String = firebaseApp.options.applicationId
}
