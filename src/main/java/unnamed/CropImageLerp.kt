package unnamed

/**
 * The value interpolatedTime of the way from start to end: from + (end - start) * interpolatedTime.
 */
fun lerpScaled(end: Float, start: Float, interpolatedTime: Float, from: Float): Float =
    from + (end - start) * interpolatedTime
