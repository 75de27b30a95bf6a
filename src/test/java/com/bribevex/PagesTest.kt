/*
 * Robolectric tests that drive MainActivity and its helpers through the profile's DMCA and privacy
 * pages, the periodic reminder work, the FCM token upload, the connectivity receiver, notification
 * display and pushed comment broadcasts. Each test launches a fresh activity or calls a helper
 * directly, then polls with awaitMain until the UI, WorkManager or the test backend's data reaches
 * the expected state. The backend server is touched once per class before any test runs, and Koin
 * is stopped after every test so that each launch starts its container afresh.
 */
package com.bribevex

import android.app.Notification
import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.net.ConnectivityManager
import android.view.View
import android.webkit.WebView
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.work.Data
import androidx.work.ListenableWorker
import androidx.work.WorkInfo
import androidx.work.WorkManager
import androidx.work.Worker
import androidx.work.WorkerParameters
import androidx.work.impl.WorkManagerImpl
import androidx.work.impl.utils.futures.SettableFuture
import com.bribevex.base.api.model.CommentData
import com.bribevex.base.api.model.LikeCommentPushData
import com.bribevex.mainapp.main.MainActivity
import com.bribevex.mainapp.main.detail.DetailFragment
import com.bribevex.mainapp.main.dmca.DMCAFragment
import com.bribevex.mainapp.main.privacypolicy.PrivacyPolicyFragment
import com.bribevex.mainapp.service.RemindUserService
import com.google.android.gms.tasks.Tasks
import java.util.UUID
import java.util.concurrent.Executors
import java.util.concurrent.TimeUnit
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import unnamed.FcmTokenCompleteListener
import unnamed.NotificationHelper

/** DMCA and privacy pages, the reminder, the FCM token and the broadcast receivers (issue 17). */
@RunWith(RobolectricTestRunner::class)
class PagesTest {
    companion object {
        @BeforeClass
        @JvmStatic
        fun startBackend() {
            // Only the read matters: it happens once for the class, before the first test, and the
            // value is discarded.
            TestBackend.server
        }
    }

    @After
    fun tearDown() {
        // Koin keeps one global context, so stopping it after each test lets the next activity
        // launch start Koin again.
        stopKoin()
    }

    /** Opens a page from the profile menu, checks what it loads, and goes back to the profile. */
    private fun openPage(activity: MainActivity, button: Int, tag: String, title: Int, url: String) {
        // The profile fragment is found by type rather than by tag, and it is kept so that the end
        // of this helper can check it is visible again.
        val profile = activity.supportFragmentManager.fragments.first { it is com.bribevex.mainapp.main.profile.ProfileFragment }
        profile.requireView().findViewById<View>(button).performClick()
        // The page fragment is added asynchronously, so the test waits for its view, not just the
        // fragment, before reading its widgets.
        awaitMain { activity.supportFragmentManager.findFragmentByTag(tag)?.view != null }
        val page: Fragment = activity.supportFragmentManager.findFragmentByTag(tag)!!
        assertEquals(activity.getString(title), page.requireView().findViewById<TextView>(R.id.screen_title).text.toString())
        val web = page.requireView().findViewById<WebView>(R.id.webview)
        // Robolectric's WebView shadow records the last URL passed to loadUrl, so the page's
        // address can be checked without any network.
        assertEquals(url, shadowOf(web).lastLoadedUrl)
        assertTrue(web.settings.javaScriptEnabled)

        // Going back must remove the page fragment, so its tag no longer resolves, and must also
        // leave the profile visible; checking only one of these would pass if the page were merely
        // hidden.
        page.requireView().findViewById<View>(R.id.button_back).performClick()
        awaitMain { activity.supportFragmentManager.findFragmentByTag(tag) == null && profile.isVisible }
    }

    @Test
    fun dmcaAndPrivacyPagesOpenFromTheProfileMenuAndGoBack() {
        val activity = launchOnNewDevice().get()
        activity.openProfile()
        // The pages are opened one after the other, so the second call starts from the profile
        // that the first call returned to.
        openPage(activity, R.id.button_dmca, DMCAFragment.TAG, R.string.dmca_title,
            "https://streaming.example/digital-millennium-copyright.html")
        openPage(activity, R.id.button_privacy, PrivacyPolicyFragment.TAG, R.string.privacy_policy_title,
            "https://www.movieapp.example/privacy-policy.html")
    }

    /**
     * Reminder work is looked up by its tag, and the future is awaited for at most five seconds so
     * that a stuck query fails the test instead of hanging it.
     */
    private fun reminders(context: Context): List<WorkInfo> =
        WorkManager.getInstance(context).getWorkInfosByTag("remind_use_app").get(5, TimeUnit.SECONDS)

    @Test
    fun closingQueuesTheReminderEvery96HoursOpeningCancelsItAndItNotifies() {
        val context = RuntimeEnvironment.getApplication()
        val first = launchOnNewDevice()
        // A freshly opened app must have no enqueued reminder, so any ENQUEUED state seen later
        // can only come from closing the activity.
        awaitMain { reminders(context).none { it.state == WorkInfo.State.ENQUEUED } }
        // Driving the controller through pause, stop and destroy imitates the user leaving the
        // app.
        first.pause().stop().destroy()
        awaitMain { reminders(context).any { it.state == WorkInfo.State.ENQUEUED } }
        // single() also proves that closing queued exactly one reminder, not two.
        val queued = reminders(context).single { it.state == WorkInfo.State.ENQUEUED }
        val workManager = WorkManagerImpl.getInstance(context)
        // Room by default rejects queries on the main thread, so the DAO call runs on a one-off
        // executor and get() blocks until it returns.
        val spec = Executors.newSingleThreadExecutor().submit<androidx.work.impl.model.WorkSpec> {
            workManager.workDatabase.workSpecDao().getWorkSpec(queued.id.toString())
        }.get()
        // 96 hours is 345,600,000 ms. Both the repeat interval and the initial delay must equal
        // it, so the first reminder also fires four days after closing.
        assertEquals(TimeUnit.HOURS.toMillis(96), spec.intervalDuration)
        assertEquals(TimeUnit.HOURS.toMillis(96), spec.initialDelay)
        // The stored worker class name is used below to rebuild the worker through WorkManager's
        // own factory.
        assertEquals(RemindUserService::class.java.name, spec.workerClassName)

        // Opening the app again cancels it.
        launchOnNewDevice()
        // Opening the app again must cancel this same request, found by its id, rather than leave
        // it queued next to a new one.
        awaitMain { reminders(context).single { it.id == queued.id }.state == WorkInfo.State.CANCELLED }

        // When it runs (the worker WorkManager makes from the queued request), it notifies.
        val params = WorkerParameters(queued.id, Data.EMPTY, queued.tags, WorkerParameters.RuntimeExtras(), 0,
            workManager.configuration.executor, workManager.workTaskExecutor, workManager.configuration.workerFactory,
            { _, _, _ -> SettableFuture.create<Void>() }, { _, _, _ -> SettableFuture.create<Void>() })
        // The parameters were built by hand from the queued id and tags, WorkManager's executors
        // and factory, and progress and foreground updaters returning futures that nothing
        // completes. This lets doWork run directly, without WorkManager scheduling it.
        val worker = workManager.configuration.workerFactory
            .createWorkerWithDefaultFallback(context, spec.workerClassName, params) as Worker
        // Worker.doWork runs on the calling thread, so the notification already exists when it
        // returns.
        assertEquals(ListenableWorker.Result.success(), worker.doWork())
        val manager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        // The newest notification is the one the worker just posted.
        val shown = shadowOf(manager).allNotifications.last()
        assertEquals(context.getString(R.string.remind_use_app_title), shown.extras.getString(Notification.EXTRA_TITLE))
        assertEquals(context.getString(R.string.remind_use_app_message), shown.extras.getString(Notification.EXTRA_TEXT))
        assertEquals("remind_use_app", shown.channelId)
        // Robolectric's PendingIntent shadow exposes the wrapped Intent; its component shows that
        // tapping the notification opens MainActivity.
        assertEquals(MainActivity::class.java.name, shadowOf(shown.contentIntent).savedIntent.component?.className)
    }

    @Test
    fun theFcmTokenIsSentToTheServer() {
        val activity = launchOnNewDevice().get()
        // The token is only tried once the app holds a positive user id from the server.
        awaitMain { activity.viewModel.getUserId() > 0 }
        val user = activity.serverUser()
        // Firebase's own token needs Google's servers; the listener gets a finished task, as
        // MainActivity hands it over.
        val token = "token-${System.nanoTime()}"
        // Tasks.forResult gives an already successful Task, so onComplete sees the token
        // immediately.
        FcmTokenCompleteListener(activity, 3).onComplete(Tasks.forResult(token))
        // The nanoTime suffix makes this token differ from any value stored by an earlier run, so
        // a match can only come from this upload.
        awaitMain { backend { user.fcmToken } == token }

        // A failed token request sends nothing.
        FcmTokenCompleteListener(activity, 3).onComplete(Tasks.forException(RuntimeException("no token")))
        // There is no event to wait for after a failure, so the test idles for half a second
        // through awaitMain to give any stray upload time to land before checking that the stored
        // token is unchanged.
        val until = System.currentTimeMillis() + 500
        awaitMain { System.currentTimeMillis() > until }
        assertEquals(token, backend { user.fcmToken })
    }

    @Test
    fun theConnectivityReceiverLivesWithTheActivity() {
        val controller = launchOnNewDevice()
        val activity = controller.get()
        val app = RuntimeEnvironment.getApplication()
        // The intent is built from the activity's own action, so the lookup matches whatever
        // action its receiver was registered with.
        val change = Intent(activity.connectivityAction)
        // The shadow application lists the receivers that match an intent, which shows the
        // receiver is registered while the activity lives.
        assertTrue(shadowOf(app).getReceiversForIntent(change).contains(activity.connectivityReceiver))
        activity.sendBroadcast(change)
        // Under Robolectric's default network state the broadcast reports the app as online.
        awaitMain { activity.viewModel.connectionStatus.value == true }
        assertTrue(!activity.isFinishing)
        // With no network the next change marks the app offline.
        val connectivity = activity.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        // Both the default-network flag and the active NetworkInfo are cleared, so whichever one
        // the receiver reads reports no network.
        shadowOf(connectivity).setDefaultNetworkActive(false)
        shadowOf(connectivity).setActiveNetworkInfo(null)
        activity.sendBroadcast(change)
        awaitMain { activity.viewModel.connectionStatus.value == false }
        controller.pause().stop().destroy()
        // After destroy the receiver must be unregistered; a registration left behind would still
        // appear in this list.
        assertTrue(!shadowOf(app).getReceiversForIntent(change).contains(activity.connectivityReceiver))
    }

    @Test
    fun aNotificationWhoseImageCannotBeLoadedIsShownWithoutIt() {
        val context = RuntimeEnvironment.getApplication()
        val manager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        // The image path does not exist on the test server, so loading the image fails; the
        // notification must still be posted, found by its title.
        NotificationHelper(context).showNotification(3, 1, "New episode", "Watch it now",
            TestBackend.server.baseUrl + "no-such-image.png", "news")
        awaitMain { shadowOf(manager).allNotifications.any { it.extras.getString(Notification.EXTRA_TITLE) == "New episode" } }
    }

    @Test
    fun detailTakesPushedCommentsAndLikes() {
        val activity = launchOnNewDevice().get()
        val movieId = backend { movies.first().id }
        activity.openDetail(movieId, false, false)
        // The pushes come while the detail shows its comments (their first page has arrived).
        awaitMain {
            (activity.supportFragmentManager.findFragmentByTag(DetailFragment.createTag(movieId)) as DetailFragment?)
                ?.view?.findViewById<View>(R.id.comment_layout)?.visibility == View.VISIBLE
        }
        val detail = activity.supportFragmentManager.findFragmentByTag(DetailFragment.createTag(movieId)) as DetailFragment
        // A nanoTime id is shared by no stored comment, so the first-item check can only match the
        // pushed one.
        val pushed = CommentData(System.nanoTime(), "Pusher", null, null, "Pushed comment", "2026-01-01 10:00:00", 0, 0, false, false)
        val broadcasts = LocalBroadcastManager.getInstance(activity)
        // The push goes through LocalBroadcastManager with the action and extra key that the
        // detail screen listens for.
        broadcasts.sendBroadcast(Intent("receiver.new.comment.action").putExtra("push_comment_data", pushed))
        // The pushed comment must be placed at the top of the adapter's list.
        awaitMain { detail.commentAdapter!!.comments.firstOrNull()?.id == pushed.id }

        // The like push carries the comment id and a total of 7, and the matching row must take
        // that total as given instead of adding to it.
        broadcasts.sendBroadcast(Intent("receiver.like.comment.data.action").putExtra("push_like_comment", LikeCommentPushData(pushed.id, 7)))
        awaitMain { detail.commentAdapter!!.comments.first { it.id == pushed.id }.totalLike == 7 }
    }
}
