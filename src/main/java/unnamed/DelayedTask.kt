package unnamed

/**
 * A task to run once [nanoTime] (in [System.nanoTime] terms) is reached.
 */
abstract class DelayedTask(@JvmField val nanoTime: Long) : Runnable
