package unnamed

/**
 * Handler that a cancellable continuation runs with the cause when it is cancelled.
 */
abstract class CancelHandler : (Throwable?) -> Unit
