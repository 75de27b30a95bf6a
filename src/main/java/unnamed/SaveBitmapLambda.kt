/*
 * Writes the bitmap to repository.outputUri using the repository's quality and size settings, then
 * delivers a SaveResult that carries the bitmap, the written file, no error value and the
 * request's sampleSize.
 */
package unnamed

import android.graphics.Bitmap

class SaveBitmapLambda(
        private val repository: Saver,
        private val bitmap: Bitmap,
        private val request: SaveRequest
) {
    suspend operator fun invoke() {
        val bounds = ImageUtils.defaultRect
        val file = ImageUtils.writeBitmapToUri(
                repository.context,
                bitmap,
                repository.quality,
                repository.size,
                repository.outputUri
        )
        repository.deliverResult(SaveResult(bitmap, file, null, request.sampleSize))
    }
}
