package unnamed

/**
 * The instance provided for kinds without one of their own.
 */
class DefaultInstance
