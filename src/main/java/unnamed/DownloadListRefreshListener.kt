/*
 * Serves DownloadListFragment for two callbacks: a swipe-to-refresh reloads the downloads, and a
 * picked video Uri is logged to analytics and then played. Playback starts at once if the main
 * activity is resumed; otherwise the fragment is flagged to play later.
 */
package unnamed

import android.net.Uri
import androidx.activity.result.ActivityResultCallback
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.google.firebase.analytics.FirebaseAnalytics
import com.bribevex.mainapp.main.download.DownloadListFragment

class DownloadListRefreshListener(
    val fragment: DownloadListFragment
) : SwipeRefreshLayout.OnRefreshListener, ActivityResultCallback<Uri?> {

    override fun onRefresh() {
        fragment.loadDownloads()
    }

    override fun onActivityResult(uri: Uri?) {
        // A null Uri is ignored, with no event logged and no fragment state changed.
        if (uri != null) {
            FirebaseAnalytics.getInstance(fragment.requireContext())
                .a("downloaded_play_movie_in_browse", null)
            fragment.selectedVideo = null
            fragment.localVideoUri = uri
            val mainActivity = fragment.mainActivity
            // Both checks are needed, since a missing activity or one that is not resumed defers
            // playback.
            if (mainActivity != null && mainActivity.isResumed) {
                fragment.playSelectedVideo()
            } else {
                fragment.pendingPlay = true // Play later, once the activity is ready
            }
        }
    }
}
