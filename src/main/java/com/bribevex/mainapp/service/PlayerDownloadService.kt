package com.bribevex.mainapp.service

import android.app.Notification
import com.bribevex.R
import com.google.android.exoplayer2.offline.Download
import com.google.android.exoplayer2.offline.DownloadManager
import com.google.android.exoplayer2.offline.DownloadService
import com.google.android.exoplayer2.scheduler.Scheduler
import com.google.android.exoplayer2.ui.DownloadNotificationHelper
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

    private var notificationHelper: DownloadNotificationHelper? = null

    /** Drops a download from the pending names once it has completed, failed or been removed. */
    private val pendingListener = object : DownloadManager.Listener {
        override fun onDownloadChanged(downloadManager: DownloadManager, download: Download, finalException: Exception?) {
            if (download.state == Download.STATE_COMPLETED || download.state == Download.STATE_FAILED) {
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

    override fun getForegroundNotification(downloads: MutableList<Download>, notMetRequirements: Int): Notification {
        val helper = notificationHelper ?: DownloadNotificationHelper(this, CHANNEL_ID).also { notificationHelper = it }
        return helper.buildProgressNotification(this, R.drawable.icon_notify, null, null, downloads, notMetRequirements)
    }

    companion object {
        const val CHANNEL_ID = "download_channel"
        const val FOREGROUND_NOTIFICATION_ID = 2001
    }
}
