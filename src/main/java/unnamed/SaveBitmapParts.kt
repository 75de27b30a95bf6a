/*
 * Carries a crop's output settings and result. Saver holds the context, quality, format and
 * optional target uri and passes each SaveResult to its onResult callback, while ImageUtils writes
 * the bitmap itself.
 */
package unnamed

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Rect
import android.net.Uri
import java.io.File

/**
 * What a cropped bitmap is saved with, and where its result goes.
 */
class Saver(
    val context: Context,
    val quality: Int,
    val size: Bitmap.CompressFormat,
    val outputUri: Uri?,
    private val onResult: (SaveResult) -> Unit,
) {
    fun deliverResult(result: SaveResult) = onResult(result)
}

/** The crop a bitmap was made from. */
class SaveRequest(val sampleSize: Int)

/** A saved bitmap, the uri it was written to, or the error that stopped it. */
class SaveResult(val bitmap: Bitmap?, val uri: Uri?, val error: Exception?, val sampleSize: Int)

object ImageUtils {
    /** An empty rectangle. */
    @JvmField
    val defaultRect = Rect()

    /**
     * Compresses bitmap into outputUri, or into a new file in the cache folder when there is none,
     * and returns the uri written.
     */
    @JvmStatic
    fun writeBitmapToUri(context: Context, bitmap: Bitmap, quality: Int, format: Bitmap.CompressFormat, outputUri: Uri?): Uri {
        // Without outputUri a new file starting with cropped is made in the cache folder, with the
        // format's lowercase name as extension; for PNG it ends in .png.
        val uri = outputUri ?: Uri.fromFile(File.createTempFile("cropped", ".${format.name.lowercase()}", context.cacheDir))
        // use closes the stream even when compress throws.
        context.contentResolver.openOutputStream(uri, "w").use { stream ->
            bitmap.compress(format, quality, stream!!)
        }
        return uri
    }
}
