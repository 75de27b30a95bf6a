package unnamed

/**
 * What starts sessions and decides whether they are collected.
 */
interface SessionInitiatorApi
