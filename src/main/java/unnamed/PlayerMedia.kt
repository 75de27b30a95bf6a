/*
 * Builds the offline-media objects lazily and keeps them in PlayerMedia, so every caller shares
 * one database provider, one cache and one download manager. The download manager writes into
 * downloadCache and the playback data source reads from it, which is how downloaded videos play
 * from disk.
 */
package unnamed

import android.content.Context
import com.google.android.exoplayer2.database.DatabaseProvider
import com.google.android.exoplayer2.database.StandaloneDatabaseProvider
import com.google.android.exoplayer2.offline.DownloadManager
import com.google.android.exoplayer2.upstream.DataSource
import com.google.android.exoplayer2.upstream.DefaultDataSource
import com.google.android.exoplayer2.upstream.DefaultHttpDataSource
import com.google.android.exoplayer2.upstream.cache.Cache
import com.google.android.exoplayer2.upstream.cache.CacheDataSource
import com.google.android.exoplayer2.upstream.cache.NoOpCacheEvictor
import com.google.android.exoplayer2.upstream.cache.SimpleCache
import com.google.android.exoplayer2.util.MimeTypes
import java.io.File
import java.util.concurrent.Executors

/*
 * The offline media of the app: one database, one download cache and one download manager per
 * process. Downloaded videos live in the cache; their subtitles and thumbnail in a folder named
 * after the video's title under cacheDirectory.
 */
private object PlayerMedia {
    var databaseProvider: DatabaseProvider? = null
    var cache: Cache? = null
    var downloadManager: DownloadManager? = null
}

/** The folder of the downloads: the app's external files folder, or its files folder without one. */
fun cacheDirectory(context: Context): File {
    return context.getExternalFilesDir(null) ?: context.filesDir
}

@Synchronized
private fun databaseProvider(context: Context): DatabaseProvider {
    return PlayerMedia.databaseProvider
        ?: StandaloneDatabaseProvider(context.applicationContext ?: context).also { PlayerMedia.databaseProvider = it }
}

/** The cache the downloads are kept in, in its own folder so the title folders beside it stay out of it. */
@Synchronized
fun downloadCache(context: Context): Cache {
    // One instance matters because SimpleCache refuses a second instance on a folder already in
    // use. NoOpCacheEvictor never removes anything, so downloads stay until they are deleted.
    return PlayerMedia.cache ?: SimpleCache(
        File(cacheDirectory(context), "exo_downloads"),
        NoOpCacheEvictor(),
        databaseProvider(context)
    ).also { PlayerMedia.cache = it }
}

/**
 * Reuses the shared database and cache, so downloads land where cacheDataSourceFactory reads. A
 * fixed pool of six threads is the executor the manager downloads on.
 */
@Synchronized
fun downloadManager(context: Context): DownloadManager {
    return PlayerMedia.downloadManager ?: DownloadManager(
        context.applicationContext ?: context,
        databaseProvider(context),
        downloadCache(context),
        DefaultHttpDataSource.Factory(),
        Executors.newFixedThreadPool(6)
    ).also { PlayerMedia.downloadManager = it }
}

/**
 * Reads from the download cache first and from the source otherwise (files, content URIs and
 * http), without writing what it streams into the cache.
 */
fun cacheDataSourceFactory(context: Context): DataSource.Factory {
    // Each call builds a new factory, but all of them share the one cache.
    return CacheDataSource.Factory()
        .setCache(downloadCache(context))
        .setUpstreamDataSourceFactory(DefaultDataSource.Factory(context, DefaultHttpDataSource.Factory()))
        .setCacheWriteDataSinkFactory(null)
        .setFlags(CacheDataSource.FLAG_IGNORE_CACHE_ON_ERROR)
}

/** The subtitle MIME type of a file from its extension, or null for one the player can't read. */
fun mimeType(path: String): String? {
    // A path with no dot gives an empty extension and so null. lowercase ignores the device
    // locale, so "Movie.EN.SRT" counts as SubRip.
    return when (path.substringAfterLast('.', "").lowercase()) {
        "srt" -> MimeTypes.APPLICATION_SUBRIP
        "vtt", "webvtt" -> MimeTypes.TEXT_VTT
        "ass", "ssa" -> MimeTypes.TEXT_SSA
        "ttml", "dfxp", "xml" -> MimeTypes.APPLICATION_TTML
        else -> null
    }
}
