/*
 * Routes one tap on a DownloadListFragment to an action chosen by the code given at construction:
 * 0 goes to the profile login screen, 1 opens a picker for video files, 2 shows the filter sheet,
 * and any other code dismisses the sort dialog.
 */
package unnamed

import android.view.View
import com.bribevex.mainapp.main.download.DownloadListFragment
import com.bribevex.mainapp.main.profile.ProfileFragment

class DownloadListClickListener(
    val fragment: DownloadListFragment,
    val action: Int
) : View.OnClickListener {

    override fun onClick(v: View?) {
        when (action) {
            0 -> {
                // Does nothing when the fragment has no main activity.
                fragment.mainActivity?.run {
                    navigateToFragment(ProfileFragment.loginTag(), null, true)
                }
            }
            1 -> {
                fragment.pickFileLauncher.launch("video/*")
            }
            2 -> {
                // A null sheet counts as not showing, but the apply below then does nothing. The
                // flag is set before show, so a quick second tap sees true and does not add the
                // sheet twice.
                if (!(fragment.filterSheet?.isShowing ?: false)) {
                    fragment.filterSheet?.apply {
                        isShowing = true
                        try {
                            // Uses the sheet's own tag when it has one, else a fixed name.
                            val sheetTag = fragment.filterSheet?.tag ?: "sortBottomSheet"
                            show(
                                fragment.childFragmentManager,
                                sheetTag
                            )
                        } catch (e: IllegalStateException) {
                            e.printStackTrace()
                            // Clears the flag after a failed show, so the next tap can try again.
                            isShowing = false
                        }
                    }
                }
            }
            else -> {
                fragment.sortDialog?.run {
                    dismiss()
                }
            }
        }
    }
}
