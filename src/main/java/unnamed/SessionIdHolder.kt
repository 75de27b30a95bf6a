package unnamed

/**
 * The id of the app-quality session handed to session listeners.
 */
data class SessionIdHolder(val id: String?)
