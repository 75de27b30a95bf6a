/*
 * Builds a fresh HTTPS URL on every read of configUrl, with appId placed just before the final
 * settings segment; blockingDispatcher is carried along for the fetch.
 */
package unnamed

import android.net.Uri
import java.net.URL
import kotlin.coroutines.CoroutineContext

/**
 * Where the sessions settings of one Firebase app are fetched from; fetchJsonRequest reads it.
 */
class ConfigFetcher(
    val appId: String,
    val blockingDispatcher: CoroutineContext
) {
    /**
     * appendPath percent-encodes each segment, so a slash inside appId stays within one segment.
     */
    val configUrl: URL
        get() = URL(
            Uri.Builder()
                .scheme("https")
                .authority("firebase-settings.crashlytics.com")
                .appendPath("spi")
                .appendPath("v2")
                .appendPath("platforms")
                .appendPath("android")
                .appendPath("gmp")
                .appendPath(appId)
                .appendPath("settings")
                .build()
                .toString()
        )
}
