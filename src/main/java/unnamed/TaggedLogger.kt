package unnamed

import android.content.Context
import android.util.Log

/**
 * A tagged logger (kind says who logs). Its companion also hands out the app's Cast queue. As the
 * crash-report settings' limit, kind is how many custom exception events are kept.
 */
class TaggedLogger(val kind: Int) {

    val maxCustomExceptionEvents: Int
        get() = kind

    companion object {
        @JvmStatic
        fun getInstance(context: Context): CastManager = CastManager.getInstance(context)

        /** Logs a formatted debug line under the tag. */
        @JvmStatic
        fun log(tag: String, format: String, vararg args: Any?) {
            Log.d(tag, String.format(format, *args))
        }
    }
}

/** The frame size a format is picked for (MediaComparator mode 0), as width times height. */
class MediaSizeTarget(val targetSize: Int)
