package unnamed

/**
 * One session event: the session it reports on.
 */
class SessionEvent(
    val sessionData: SessionInfo,
)
