/*
 * Formats each message with String.format before logging it under the fixed tag. logError also
 * passes the throwable, so its stack trace is logged.
 */
package unnamed;

import android.util.Log;

/**
 * Writes formatted messages to the Android log under one tag.
 */
public final class PlayCoreLogger {
    public final String tag;

    public PlayCoreLogger(String tag) {
        this.tag = tag;
    }

    public final void logError(Throwable error, String format, Object... args) {
        Log.e(tag, String.format(format, args), error);
    }

    public final void logWarning(String format, Object... args) {
        Log.w(tag, String.format(format, args));
    }
}
