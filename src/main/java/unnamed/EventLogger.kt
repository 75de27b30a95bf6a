package unnamed

/**
 * What sends session events on.
 */
interface EventLogger
