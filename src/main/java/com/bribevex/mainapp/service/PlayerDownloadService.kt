/*
 * Extends ExoPlayer's DownloadService with the app's download manager, no scheduler and a progress
 * notification of its own. While the service exists, a listener on that manager removes each
 * finished, failed or removed download from DownloadStorage.pendingDownloads. It finds the entry
 * by decoding the request's data as UTF-8. The listener is added in onCreate and removed in
 * onDestroy, so it only receives callbacks during the service's lifetime.
 */
package com.bribevex.mainapp.service

import android.app.Notification
import androidx.core.app.NotificationCompat
import com.bribevex.R
import com.google.android.exoplayer2.C
import com.google.android.exoplayer2.offline.Download
import com.google.android.exoplayer2.offline.DownloadManager
import com.google.android.exoplayer2.offline.DownloadService
import com.google.android.exoplayer2.scheduler.Scheduler
import com.google.android.exoplayer2.util.Util
import unnamed.DownloadStorage

/**
 * Runs the app's downloads: the requests the detail screen adds and the downloads list removes go
 * to the app's single download manager, whose completed downloads the list and the player read.
 * While downloads run it shows their progress in a notification.
 */
class PlayerDownloadService : DownloadService(
    FOREGROUND_NOTIFICATION_ID,
    DEFAULT_FOREGROUND_NOTIFICATION_UPDATE_INTERVAL,
    CHANNEL_ID,
    R.string.download_channel_name,
    R.string.download_channel_description
) {

    /** Drops a download from the pending names once it has completed, failed or been removed. */
    private val pendingListener = object : DownloadManager.Listener {
        override fun onDownloadChanged(downloadManager: DownloadManager, download: Download, finalException: Exception?) {
            // Only these two end states clear the entry; queued, stopped, downloading or any other
            // state leaves it pending.
            if (download.state == Download.STATE_COMPLETED || download.state == Download.STATE_FAILED) {
                // The request's data bytes hold the string the download was filed under, so
                // decoding them as UTF-8 gives the same key to remove.
                DownloadStorage.pendingDownloads.remove(Util.fromUtf8Bytes(download.request.data))
            }
        }

        override fun onDownloadRemoved(downloadManager: DownloadManager, download: Download) {
            DownloadStorage.pendingDownloads.remove(Util.fromUtf8Bytes(download.request.data))
        }
    }

    override fun onCreate() {
        super.onCreate()
        getDownloadManager().addListener(pendingListener)
    }

    override fun onDestroy() {
        // The listener is removed before super.onDestroy, so no callback reaches the service while
        // or after it is torn down.
        getDownloadManager().removeListener(pendingListener)
        super.onDestroy()
    }

    override fun getDownloadManager(): DownloadManager {
        return unnamed.downloadManager(this)
    }

    /** No scheduler: downloads waiting for the network resume when the service next runs. */
    override fun getScheduler(): Scheduler? {
        return null
    }

    /**
     * The running downloads' average progress. Built here rather than by ExoPlayer's
     * DownloadNotificationHelper, which on API 31+ calls a NotificationCompat method that the
     * androidx.core the app is built with (1.6) does not have.
     */
    override fun getForegroundNotification(downloads: MutableList<Download>, notMetRequirements: Int): Notification {
        // Only downloading entries count; queued or stopped downloads neither add to the average
        // nor make the bar determinate.
        val running = downloads.filter { it.state == Download.STATE_DOWNLOADING }
        // A download whose size is not known yet reports C.PERCENTAGE_UNSET and is left out; for
        // example, 40, 60 and unset average to 50.
        val known = running.map { it.percentDownloaded }.filter { it != C.PERCENTAGE_UNSET.toFloat() }
        // average() gives a Double that is truncated: known values 10 and 25 average 17.5, which
        // shows as 17.
        val progress = if (known.isEmpty()) 0 else known.average().toInt()
        return NotificationCompat.Builder(this, CHANNEL_ID)
            .setSmallIcon(R.drawable.icon_notify)
            .setContentTitle(getString(R.string.download_channel_name))
            .setProgress(100, progress, running.isEmpty() || known.isEmpty())
            .setOngoing(true)
            .setShowWhen(false)
            .setOnlyAlertOnce(true)
            .build()
    }

    companion object {
        const val CHANNEL_ID = "download_channel"
        const val FOREGROUND_NOTIFICATION_ID = 2001
    }
}
