/*
 * Runs a deferred callback: the constructor stores an object and an index, and run() later casts
 * the object to the type that index expects and calls the matching handler. Most branches hand off
 * to a static-style helper on another class. Two branches act directly on app screens: the home
 * fragment either reschedules itself or shows its latest items, and the splash fragment moves on
 * to the home screen.
 */
package unnamed

import com.vungle.ads.AnalyticsClient
import com.vungle.ads.BaseAd
import com.vungle.ads.internal.executor.VungleThreadPoolExecutor
import com.vungle.ads.internal.load.BaseAdLoader
import com.vungle.ads.internal.omsdk.OMInjector
import com.vungle.ads.internal.session.UnclosedAdDetector
import com.vungle.ads.internal.util.ActivityManager
import com.bribevex.mainapp.main.MainActivity
import com.bribevex.mainapp.main.home.HomeFragment
import com.bribevex.mainapp.main.splash.SplashFragment

import io.bidmachine.media3.exoplayer.analytics.DefaultAnalyticsCollector
import io.bidmachine.media3.exoplayer.hls.HlsSampleStreamWrapper.Callback
import io.bidmachine.media3.exoplayer.offline.DownloadHelper
import io.bidmachine.media3.exoplayer.video.spherical.SphericalGLSurfaceView
import io.bidmachine.media3.ui.DefaultTimeBar
import io.bidmachine.media3.ui.PlayerControlView

// Runs one of several posted tasks on the given target, chosen by index.
class DispatchRunnable(
    val target: Any,
    val index: Int
) : Runnable {
    override fun run() {
        // Each index pairs with one target type, so a mismatched pair throws ClassCastException at
        // the cast. Any index other than 0 through 20, negative ones included, falls to the final
        // branch.
        when (index) {
            0 -> AnalyticsClient.c(target as VungleThreadPoolExecutor)
            1 -> BaseAd.b(target as BaseAd)
            2 -> BaseAdLoader.a(target as BaseAdLoader)
            3 -> OMInjector.a(target as OMInjector)
            4 -> UnclosedAdDetector.a(target as UnclosedAdDetector)
            5 -> ActivityManager.a(target as ActivityManager)
            6 -> {
                val fragment = target as HomeFragment
                // While hidden, check again in a minute; otherwise show the latest items.
                if (fragment.isHidden) {
                    // The delay is in milliseconds, so 60000L is sixty seconds, and nothing else
                    // happens on this pass.
                    fragment.handler.postDelayed(fragment.highlightRotateRunnable, 60000L)
                } else {
                    val items = fragment.viewModel.latestItems.value
                    // A null value means the view model holds no items yet, and the list is left
                    // as it is rather than cleared.
                    if (items != null) {
                        fragment.submitItems(items)
                    }
                }
            }
            7 -> {
                // A null mainActivity quietly skips the switch to the home screen.
                val mainActivity: MainActivity? = (target as SplashFragment).mainActivity
                mainActivity?.showHomeFragment()
            }
            8 -> io.bidmachine.b.a(target as io.bidmachine.b)
            9 -> DeferredAction.runDeferred(target as DeferredAction)
            10 -> TaskRunners.runTask(target as RunnableTask)
            11 -> DefaultAnalyticsCollector.b(target as DefaultAnalyticsCollector)
            12 -> io.bidmachine.media3.exoplayer.drm.d.a(target as io.bidmachine.media3.exoplayer.drm.d)
            13 -> io.bidmachine.media3.exoplayer.drm.e.a(target as io.bidmachine.media3.exoplayer.drm.b)
            // Unlike the other branches, this one calls an instance method on the target itself.
            14 -> (target as Callback).onPrepared()
            15 -> QueuedAction.runQueued(target as QueuedAction)
            16 -> DownloadHelper.d(target as DownloadHelper)
            17 -> ScheduledAction.runScheduled(target as ScheduledAction)
            18 -> SphericalGLSurfaceView.a(target as SphericalGLSurfaceView)
            19 -> DefaultTimeBar.a(target as DefaultTimeBar)
            20 -> PlayerControlView.c(target as PlayerControlView)

            else -> io.bidmachine.rendering.internal.controller.i.a(target as io.bidmachine.rendering.internal.controller.i)
        }
    }
}
