/*
 * Handles a tap on a downloaded item in a list. Action 0 logs an analytics event and plays the
 * item in the hosting fragment, and any other action opens a delete confirmation dialog. The
 * fragment is reached by casting the adapter's tagValue to DownloadListHolder, so if either is
 * null the tap does nothing. The dialog is built once and cached in the fragment's sortDialog,
 * while its description and OK listener are refreshed on every tap.
 */
package unnamed

import android.app.Dialog
import android.view.View
import android.view.Window
import android.widget.TextView
import com.google.android.exoplayer2.util.Util
import com.google.firebase.analytics.FirebaseAnalytics
import com.bribevex.R

class DownloadItemClickListener(
    private val view: ContentAdapter,
    private val item: Int,
    private val entity: DownloadItem,
    private val action: Int
) : View.OnClickListener {
    override fun onClick(v: View?) {
        when (action){
            0 -> {
                entity.let {
                    val f = (view.tagValue as DownloadListHolder?)?.fragment
                    it.apply {
                        if (f != null) {
                            FirebaseAnalytics.getInstance(f.requireContext())
                                .logEvent("downloaded_play_movie_in_list", null)
                            // The choice is stored on the fragment and localVideoUri is cleared
                            // before playSelectedVideo, which takes no arguments and so plays
                            // whatever the fragment's state holds.
                            f.selectedVideo = it
                            f.localVideoUri = null
                            f.playSelectedVideo()
                        }
                    }
                }
            }
            else -> {
                entity.let {
                    val f = (view.tagValue as DownloadListHolder?)?.fragment
                    it.apply {
                        if (f != null) {
                            // Only the parts that are the same for every item are set up when the
                            // dialog is first created. The cancel listener needs just the
                            // fragment, so it is set once.
                            if (f.sortDialog == null) {
                                f.sortDialog = Dialog(f.requireContext())
                                f.sortDialog?.requestWindowFeature(Window.FEATURE_NO_TITLE)
                                f.sortDialog?.window?.setBackgroundDrawableResource(android.R.color.transparent)
                                f.sortDialog?.setContentView(R.layout.dialog_confirm)
                                f.sortDialog?.findViewById<TextView>(R.id.title)?.text =
                                    f.getString(R.string.dialog_delete_title)
                                f.sortDialog?.findViewById<TextView>(R.id.btn_cancel)?.setOnClickListener(
                                    DownloadListClickListener(f, 3))
                                f.sortDialog?.findViewById<TextView>(R.id.btn_ok)?.text =
                                    f.getString(R.string.btn_delete_label)
                            }
                            // This runs on every tap, so the text names the current item: the
                            // download request's data bytes are read as UTF-8 and put into the
                            // confirmation string.
                            f.sortDialog?.findViewById<TextView>(R.id.description)?.text =
                                f.getString(R.string.confirm_delete_decs, Util.fromUtf8Bytes(it.download.request.data))
                            // The OK listener is replaced each time so that it carries the entity
                            // that was tapped and not one from an earlier tap.
                            f.sortDialog?.findViewById<TextView>(R.id.btn_ok)?.setOnClickListener(
                                ActionClickListener(13,f,it))
                            f.sortDialog?.show()
                        }
                    }
                }
            }
        }
    }
}
