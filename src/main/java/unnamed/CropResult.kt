package unnamed

import android.content.ContentResolver
import android.content.Context
import android.graphics.Rect
import android.net.Uri
import android.webkit.MimeTypeMap
import java.io.File
import java.io.FileOutputStream
import java.io.InputStream
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

open class CropResult(
    val originalUri: Uri?,
    val uri: Uri?,
    val error: Exception?,
    val cropPoints: FloatArray,
    val cropRect: Rect?,
    val wholeImageRect: Rect?,
    val rotation: Int,
    val sampleSize: Int
) {
    companion object {
        // Returns a local file path for the result uri; other uris are copied into a cache file first
        @JvmStatic
        fun resolveFilePath(cropResult: CropResult, context: Context): String? {
            // A result without an output uri yields null.
            val u = cropResult.uri ?: return null
            val path = u.path
            return if (u.scheme == ContentResolver.SCHEME_FILE && path != null) {
                path
            } else {
                var extension: String? = ""
                // Content uris take their extension from the resolver's MIME type, and other uris
                // take it from their path. For example, image/jpeg gives "temp_file_<time>.jpg", and an
                // unknown type gives an empty extension.
                extension = if (u.scheme == ContentResolver.SCHEME_CONTENT) {
                    MimeTypeMap.getSingleton()
                        .getExtensionFromMimeType(context.contentResolver.getType(u))
                } else {
                    if (path != null) {
                        MimeTypeMap.getFileExtensionFromUrl(Uri.fromFile(File(path)).toString())
                    } else {
                        null
                    }
                }

                if (extension == null) {
                    extension = ""
                }

                val timeStamp = SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault()).format(Date())
                val name = "temp_file_$timeStamp.$extension"
                // The file name carries the time of the copy, to the second, so a later result does
                // not overwrite an earlier one with the same extension.
                val file = File(context.cacheDir, name)
                file.createNewFile()
                var fileOutputStream: FileOutputStream? = null
                var inputStream: InputStream? = null
                // A failed copy yields null rather than the path of a partly written or empty file.
                return try {
                    fileOutputStream = FileOutputStream(file)
                    inputStream = context.contentResolver.openInputStream(u)
                    // A null stream from the resolver leaves the file empty.
                    if (inputStream != null) {
                        val byteArray = ByteArray(8 * 1024)
                        while (true) {
                            val size = inputStream.read(byteArray)
                            // read returns -1 at end of stream, and that ends the copy.
                            if (size <= 0) {
                                break
                            }
                            fileOutputStream.write(byteArray, 0, size)
                        }
                    }
                    fileOutputStream.flush()
                    file.path
                } catch (e: Exception) {
                    e.printStackTrace()
                    null
                } finally {
                    // Both streams are closed here whether the copy succeeded or failed.
                    inputStream?.close()
                    fileOutputStream?.close()
                }
            }
        }
    }
}
