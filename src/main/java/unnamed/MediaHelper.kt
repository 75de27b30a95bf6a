/*
 * Maps a stream URL to a StreamFormat by asking ExoPlayer's Util.inferContentType. A Koin lookup
 * factory supplies MediaHelper to whoever holds a ComponentCallbacks owner.
 */
package unnamed

import android.content.ComponentCallbacks
import android.content.Context
import android.net.Uri
import com.google.android.exoplayer2.C
import com.google.android.exoplayer2.util.Util
import org.koin.android.ext.android.getKoin

/** How a stream is packaged, which decides the media source the player builds for it. */
enum class StreamFormat {
    HLS,
    DASH,
    SMOOTH_STREAMING,
    PROGRESSIVE
}

/**
 * The player's media helper (a Koin single): tells a stream's format from its URL and gives the
 * player the app's preferences (the last subtitle language).
 */
class MediaHelper(val context: Context, val preferenceStore: AppPreferences) {

    /** HLS (.m3u8), DASH (.mpd), Smooth Streaming (.ism) or, for anything else, progressive. */
    fun resolveFormat(url: String): StreamFormat {
        // Any content type other than HLS, DASH or SS, including other or unknown ones, falls
        // through to PROGRESSIVE.
        return when (Util.inferContentType(Uri.parse(url))) {
            C.CONTENT_TYPE_HLS -> StreamFormat.HLS
            C.CONTENT_TYPE_DASH -> StreamFormat.DASH
            C.CONTENT_TYPE_SS -> StreamFormat.SMOOTH_STREAMING
            else -> StreamFormat.PROGRESSIVE
        }
    }
}

/** Looks the player's media helper up in Koin, for the activity's lazy (kind 2: PlayerActivity). */
class MediaHelperFactory(val owner: ComponentCallbacks, val kind: Int) : () -> MediaHelper {
    /**
     * kind is never read here. Every call asks the owner's Koin container for a MediaHelper, and
     * Koin throws if no definition is registered.
     */
    override fun invoke(): MediaHelper = owner.getKoin().get()
}
