/*
 * Holds a nullable session id; toString prints it under a fixed label, not the class name.
 */
package unnamed

data class SessionData(
    val sessionId: String?,
) {
    override fun toString(): String = "FirebaseSessionsData(sessionId=$sessionId)"
}
