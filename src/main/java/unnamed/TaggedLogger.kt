package unnamed

import android.util.Log

/**
 * A tagged logger (kind says who logs). As the crash-report settings' limit, kind is how many
 * custom exception events are kept.
 */
class TaggedLogger(val kind: Int) {

    /**
     * Returns kind unchanged, so a logger built with 8 reports a limit of 8.
     */
    val maxCustomExceptionEvents: Int
        get() = kind

    companion object {
        /** Logs a formatted debug line under the tag. */
        @JvmStatic
        fun log(tag: String, format: String, vararg args: Any?) {
            // Formats with the default locale. "%d items" with 3 logs "3 items", and a format that
            // does not match its arguments throws.
            Log.d(tag, String.format(format, *args))
        }
    }
}

/** The frame size a format is picked for (MediaComparator mode 0), as width times height. */
class MediaSizeTarget(val targetSize: Int)
