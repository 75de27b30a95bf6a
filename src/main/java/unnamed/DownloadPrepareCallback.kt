/*
 * Receives the outcome of preparing a DownloadHelper and queues a download on
 * PlayerDownloadService in both cases. A prepared helper supplies its own request, while a failed
 * preparation falls back to a request built from the raw url. Both paths store the video name as
 * UTF-8 request data. Neither path queues anything once the activity is finishing or destroyed.
 */
package unnamed

import android.net.Uri

import com.google.android.exoplayer2.offline.DownloadHelper
import com.google.android.exoplayer2.offline.DownloadRequest
import com.google.android.exoplayer2.offline.DownloadService
import com.google.android.exoplayer2.util.Util
import com.bribevex.mainapp.main.MainActivity
import com.bribevex.mainapp.service.PlayerDownloadService

import java.io.IOException

class DownloadPrepareCallback(
    @JvmField val activity: MainActivity,
    @JvmField val videoName: String,
    @JvmField val downloadUrl: String
) : DownloadHelper.Callback {
    override fun onPrepared(helper: DownloadHelper) {
        if (!activity.isFinishing && !activity.isDestroyed) {
            val downloadRequest = helper.getDownloadRequest(
                Util.getUtf8Bytes(videoName)
            )
            DownloadService.sendAddDownload(
                activity,
                PlayerDownloadService::class.java,
                downloadRequest,
                false
            )
        }
        // The helper is released on every path, including when nothing was queued.
        helper.release()
    }

    override fun onPrepareError(helper: DownloadHelper, e: IOException) {
        if (!activity.isFinishing && !activity.isDestroyed) {
            val request = DownloadRequest.Builder(downloadUrl, Uri.parse(downloadUrl))
                .setData(Util.getUtf8Bytes(videoName))
                .build()
            DownloadService.sendAddDownload(
                activity,
                PlayerDownloadService::class.java,
                request,
                false
            )
        }
        // Released here as well, so a failed preparation also frees the helper.
        helper.release()
    }
}
