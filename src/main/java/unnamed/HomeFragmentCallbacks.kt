/*
 * Serves HomeFragment as both the result callback of a multiple-permission request and the scroll
 * listener of a NestedScrollView. After a permission result it ignores the result map and re-reads
 * the notification permission. On Android 13 and later, if the permission is still denied and a
 * rationale should be shown, it requests it again through the fragment's launcher. On every scroll
 * it passes the scroll direction to updateVisibility on the filter bar. It also recolors the
 * header and filter backgrounds in steps that darken as scrollY grows.
 */
package unnamed

import android.Manifest
import android.content.pm.PackageManager
import android.os.Build
import androidx.activity.result.ActivityResultCallback
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.core.widget.NestedScrollView
import com.bribevex.R
import com.bribevex.mainapp.main.home.HomeFragment

class HomeFragmentCallbacks(private val fragment: HomeFragment) :
    NestedScrollView.OnScrollChangeListener,
    ActivityResultCallback<Map<String, Boolean>> {

    override fun onActivityResult(result: Map<String, Boolean>) {
        // Below Android 13, posting notifications needs no runtime grant, so the permission counts
        // as granted there.
        val granted = Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU || ContextCompat.checkSelfPermission(fragment.requireContext(), Manifest.permission.POST_NOTIFICATIONS) == PackageManager.PERMISSION_GRANTED
        if (!granted && Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU && fragment.shouldShowRequestPermissionRationale(Manifest.permission.POST_NOTIFICATIONS)) {
            val grantedNow = Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU || ContextCompat.checkSelfPermission(fragment.requireContext(), Manifest.permission.POST_NOTIFICATIONS) == PackageManager.PERMISSION_GRANTED
            if (!grantedNow) {
                fragment.notificationPermissionLauncher.launch(arrayOf(Manifest.permission.POST_NOTIFICATIONS))
            }
        }
    }

    override fun onScrollChange(v: NestedScrollView, scrollX: Int, scrollY: Int, oldScrollX: Int, oldScrollY: Int) {
        // A positive delta means scrolling toward the bottom; no movement counts as not down.
        val isScrollDown = scrollY - oldScrollY > 0
        (fragment.findCachedViewById(R.id.home_filter) as ConstraintLayout).updateVisibility(isScrollDown)

        // Branches are tested top-down, so the highest threshold reached wins: scrollY 650 fails
        // 700, matches 600 and gets black_60. A negative scrollY matches no branch and leaves the
        // backgrounds as they were.
        when {
            scrollY >= 700 -> {
                (fragment.findCachedViewById(R.id.home_header) as ConstraintLayout).setBackgroundColor(ContextCompat.getColor(fragment.requireContext(), R.color.black_70))
                (fragment.findCachedViewById(R.id.home_filter) as ConstraintLayout).setBackgroundColor(ContextCompat.getColor(fragment.requireContext(), R.color.black_70))
            }

            scrollY >= 600 -> {
                (fragment.findCachedViewById(R.id.home_header) as ConstraintLayout).setBackgroundColor(ContextCompat.getColor(fragment.requireContext(), R.color.black_60))
                (fragment.findCachedViewById(R.id.home_filter) as ConstraintLayout).setBackgroundColor(ContextCompat.getColor(fragment.requireContext(), R.color.black_60))
            }

            scrollY >= 500 -> {
                (fragment.findCachedViewById(R.id.home_header) as ConstraintLayout).setBackgroundColor(ContextCompat.getColor(fragment.requireContext(), R.color.black_50))
                (fragment.findCachedViewById(R.id.home_filter) as ConstraintLayout).setBackgroundColor(ContextCompat.getColor(fragment.requireContext(), R.color.black_50))
            }

            scrollY >= 400 -> {
                (fragment.findCachedViewById(R.id.home_header) as ConstraintLayout).setBackgroundColor(ContextCompat.getColor(fragment.requireContext(), R.color.black_40))
                (fragment.findCachedViewById(R.id.home_filter) as ConstraintLayout).setBackgroundColor(ContextCompat.getColor(fragment.requireContext(), R.color.black_40))
            }

            // Near the top the filter gets a gradient drawable rather than a flat color, while the
            // header gets black_30.
            scrollY >= 0 -> {
                (fragment.findCachedViewById(R.id.home_header) as ConstraintLayout).setBackgroundColor(ContextCompat.getColor(fragment.requireContext(), R.color.black_30))
                (fragment.findCachedViewById(R.id.home_filter) as ConstraintLayout).setBackgroundResource(R.drawable.background_gradient_black30_transparent)
            }
        }
    }
}
