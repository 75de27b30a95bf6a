/*
 * Gives every caller the same download folders and DownloadManager. Both folder functions start
 * from cacheDirectory and call mkdirs on each call, and the get… functions are second names for
 * those two folders.
 */
package unnamed

import android.content.Context
import android.net.Uri
import com.google.android.exoplayer2.offline.Download
import com.google.android.exoplayer2.offline.DownloadManager
import java.io.File
import java.util.Collections

/**
 * Where the downloads keep their files. A video itself lives in the player's download cache (see
 * downloadManager and downloadCache); beside it each download has folders named after its request
 * data (the name the detail screen gives it): the subtitles in videoDirectory/<name>, where the
 * player reads them, and the thumbnail in thumbnailDirectory/<name>, where the downloads list
 * reads it.
 */
object DownloadStorage {

    /** The names of the downloads handed to the download service that have not ended yet. */
    val pendingDownloads: MutableSet<String> = Collections.synchronizedSet(LinkedHashSet())

    /** The folder of the downloads' subtitle folders, made when missing. */
    fun videoDirectory(context: Context): File {
        return cacheDirectory(context).also { it.mkdirs() }
    }

    /** The folder of the downloads' thumbnail folders, made when missing. */
    fun thumbnailDirectory(context: Context): File {
        // The thumbnails folder sits inside the video folder, so deleting the video folder
        // recursively also deletes every thumbnail.
        return File(cacheDirectory(context), "thumbnails").also { it.mkdirs() }
    }

    fun getDownloadManager(context: Context): DownloadManager {
        return downloadManager(context)
    }

    /** The downloads list's name for the thumbnail folder: the first file of a download's folder is its picture. */
    fun getDownloadDirectory(context: Context): File {
        return thumbnailDirectory(context)
    }

    /** The folder of the subtitle folders, deleted with a download. */
    fun getDownloadDir(context: Context): File {
        return videoDirectory(context)
    }

    /** The folder of the thumbnail folders, deleted with a download. */
    fun getTempDir(context: Context): File {
        // Returns the same folder as getDownloadDirectory.
        return thumbnailDirectory(context)
    }
}

/** A row of the downloads list: a completed download and its thumbnail file, if it has one. */
class DownloadItem(@JvmField val download: Download, val thumbnail: Uri?) {
    val downloadedVideo: Download
        get() = download
}
