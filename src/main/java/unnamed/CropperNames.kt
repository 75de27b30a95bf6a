package unnamed

import android.net.Uri
import com.canhub.cropper.CropImageActivity

/*
 * The cropper activity's picked-image handler and its camera capture's file, under the names its
 * own result callbacks (CropResultCallback) use; the library keeps both to itself, so they are
 * reached by reflection.
 */
fun CropImageActivity.e(uri: Uri?) {
    CropImageActivity::class.java.getDeclaredMethod("onPickImageResult", Uri::class.java)
        .apply { isAccessible = true }
        .invoke(this, uri)
}

val CropImageActivity.e: Uri?
    get() = CropImageActivity::class.java.getDeclaredField("latestTmpUri")
        .apply { isAccessible = true }
        .get(this) as Uri?
