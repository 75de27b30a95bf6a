/*
 * Declares onSeekProcessed with an empty default body, so an implementer overrides it only when it
 * needs it.
 */
package unnamed

/**
 * The seek-processed callback of ExoPlayer's player listener, which ExoPlayer 2.19 no longer has
 * (a seek is reported through onPositionDiscontinuity). Nothing calls it; listeners written for
 * it still compile.
 */
interface SeekProcessedListener {
    fun onSeekProcessed() {}
}
