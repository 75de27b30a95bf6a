package unnamed

/**
 * Makes the ids of new sessions; one instance per Firebase app.
 */
class SessionGenerator
