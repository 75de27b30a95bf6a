/*
 * Holds small callback objects for MainActivity and its fragments; most are one class switched by
 * an integer kind or action, so each instance acts as one of several listeners. They read and
 * write the activity's fields and its MovieViewModel directly. Observers react to view-model
 * values, posted runnables work through pending notification topics and the cookie refresh, and
 * click and sheet listeners drive the activity's dialogs and bottom sheets. Koin supplies the view
 * models through the lazy helpers.
 */
package unnamed

import android.content.Intent
import android.view.View
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModel
import com.google.android.gms.security.ProviderInstaller
import com.google.firebase.messaging.FirebaseMessaging
import com.bribevex.base.api.model.CategoryData
import com.bribevex.base.api.model.ItemMovieData
import com.bribevex.mainapp.main.MainActivity
import com.bribevex.mainapp.main.download.DownloadListFragment
import com.bribevex.mainapp.main.favorites.FavoritesFragment
import com.bribevex.mainapp.main.home.HomeFragment
import com.bribevex.mainapp.main.reviews.ReviewsFragment
import org.koin.androidx.viewmodel.ViewModelOwner
import org.koin.androidx.viewmodel.ext.android.getSharedViewModel
import org.koin.androidx.viewmodel.ext.android.getViewModel
import org.koin.androidx.viewmodel.scope.emptyState
import org.koin.androidx.viewmodel.scope.getViewModel

/** The activity's MovieViewModel, built on first use. */
class ViewModelInitializer(val activity: MainActivity, val index: Int) : () -> MovieViewModel {
    /**
     * Resolved from the activity's Koin context and view-model store each time it is invoked, so
     * repeated calls return the instance held in that store.
     */
    override fun invoke(): MovieViewModel = activity.getViewModel<MovieViewModel>()
}

/** The activity's view model, shared with its fragments. */
inline fun <reified T : ViewModel> Fragment.activityViewModel(): Lazy<T> =
    lazy(LazyThreadSafetyMode.NONE) { getSharedViewModel<T>() }

/** The fragment's own view model, from the fragment's Koin scope. */
inline fun <reified T : ViewModel> Fragment.fragmentViewModel(): Lazy<T> =
    lazy(LazyThreadSafetyMode.NONE) {
        // NONE skips locking, so the lazy must be read on one thread. The fragment is captured so
        // the owner lambda builds its ViewModelOwner from this fragment, which ties the view model
        // to the fragment's store.
        val fragment = this
        scopeOf(fragment).getViewModel(null, emptyState(), { ViewModelOwner.from(fragment) }, T::class, null)
    }

/**
 * The activity's callbacks: the bottom navigation's tabs open their screens, and the security
 * provider's update only needs logging when it fails. Unity Ads and Vungle report their start
 * here (ads).
 */
class ActivityCallback(val activity: MainActivity) : TabSelectedListener, ProviderInstaller.ProviderInstallListener,
    com.unity3d.ads.IUnityAdsInitializationListener, com.vungle.ads.InitializationListener {

    override fun onTabSelected(tab: MainTab) {
        when (tab) {
            // Each tab opens its screen by the fragment's tag, with no arguments.
            MainTab.HOME_TAB -> activity.navigateToFragment(HomeFragment.TAG, null)
            MainTab.FAVORITES_TAB -> activity.navigateToFragment(FavoritesFragment.TAG, null)
            MainTab.DOWNLOAD_TAB -> activity.navigateToFragment(DownloadListFragment.TAG, null)
            MainTab.REVIEWS_TAB -> activity.navigateToFragment(ReviewsFragment.TAG, null)
        }
    }

    override fun onProviderInstalled() {
    }

    /**
     * A failure is only logged. The recovery intent is not used, so the app goes on with the
     * existing security provider.
     */
    override fun onProviderInstallFailed(errorCode: Int, recoveryIntent: Intent?) {
        android.util.Log.w("MainActivity", "security provider update failed: $errorCode")
    }

    // A started network loads its ads on the screens (MovieViewModel's ad names follow these).
    override fun onInitializationComplete() {
        // Both flags are LiveData values, and setting a value off the main thread makes LiveData
        // throw IllegalStateException.
        activity.viewModel.isUnityInitialized.value = true
    }

    override fun onSuccess() {
        activity.viewModel.isVungleInitialized.value = true
    }

    override fun onError(error: com.vungle.ads.VungleError) {
        android.util.Log.w("MainActivity", "Vungle did not start: ${error.message}")
    }
}

/**
 * The activity's posted tasks: 0 the ten-minute refresh of the web cookie (posted again each
 * time), 1 and 2 subscribe the next pending category or movie topic, 5 handles the launch intent
 * (deep link or notification) once home is shown.
 */
class ActivityRunnable(val activity: MainActivity, val kind: Int) : Runnable {
    override fun run() {
        when (kind) {
            0 -> {
                activity.loadWebCookies()
                // Reposting itself after 600,000 ms keeps the refresh running every ten minutes
                // until the runnable is removed from the handler.
                activity.handler.postDelayed(this, 10 * 60 * 1000L)
            }
            1 -> {
                // Returns without storing the done flag when no topic is pending.
                val topic = activity.pendingCategoryTopic ?: return
                // A topic such as 5 becomes the messaging topic category-5. The subscription is
                // requested without waiting for its result.
                FirebaseMessaging.getInstance().subscribeToTopic("category-$topic")
                activity.pendingCategoryTopics.remove(topic)
                // The flag is stored once every topic is subscribed; until then the next one
                // follows a second later.
                if (activity.pendingCategoryTopics.isEmpty()) {
                    // apply writes the preference asynchronously, so the call does not block the
                    // main thread.
                    activity.viewModel.appPreferences.preferences.edit()
                        .putBoolean("user_subscribe_category_topics_done", true).apply()
                } else {
                    activity.subscribeCategoryTopics()
                }
            }
            2 -> {
                val movieId = activity.pendingMovieTopic ?: return
                // Follows the same flow for movie topics: id 42 becomes movie-42, and the done
                // flag is stored once the list empties.
                FirebaseMessaging.getInstance().subscribeToTopic("movie-$movieId")
                activity.pendingMovieTopics.remove(movieId)
                if (activity.pendingMovieTopics.isEmpty()) {
                    activity.viewModel.appPreferences.preferences.edit()
                        .putBoolean("user_subscribe_movie_topics_done", true).apply()
                } else {
                    activity.subscribeMovieTopics()
                }
            }
            else -> {
                // Every kind other than 0, 1 and 2 lands here, not only 5. Nothing happens when
                // the activity has no intent.
                activity.intent?.let { activity.handleIntent(it) }
            }
        }
    }
}

/**
 * MainActivity's observers of its view model: 0 consent, 1 ad data, 2 and 4 ads removed, 3 coin
 * settings, 5 the categories of the category dialog, 6 and 7 the notification topics, 8 the
 * country restriction.
 */
class MainActivityObserver(val activity: MainActivity, val kind: Int) : Observer<Any?> {
    override fun onChanged(t: Any?) {
        when (kind) {
            0, 1 -> {
                // Ad networks start once ad data is there, consent is not pending and ads are
                // not removed for this user.
                val viewModel = activity.viewModel
                // The observed value t is ignored, and all three conditions are read fresh from
                // the view model, so whichever observed value arrives last triggers the start. A
                // null consent flag counts as not pending.
                if (viewModel.adData.value == null) return
                if (viewModel.isConsentRequired.value == true) return
                if (viewModel.isAdDisabled.value == true) return
                activity.initAppLovin()
                activity.initIronSource()
                activity.initUnityAds()
                activity.initVungleAds()
            }
            2, 4 -> {
                // Only a true value removes ads; false or null leaves the ad manager as it is.
                if (t == true) {
                    activity.adManager?.destroy()
                    activity.adManager = null
                }
            }
            3 -> {
                // The coin settings stay observed so the screens that read them see the current
                // value.
            }
            5 -> {
                // A null CategoryData or a null data list leaves the adapter unchanged.
                val categories = (t as CategoryData?)?.data ?: return
                activity.categoryAdapter?.submitCategories(categories)
            }
            6 -> {
                // The pending list is replaced rather than merged, and entries that are not
                // strings are dropped. Subscription starts only when something remains.
                val topics = (t as List<*>?) ?: return
                activity.pendingCategoryTopics.clear()
                activity.pendingCategoryTopics.addAll(topics.filterIsInstance<String>())
                if (activity.pendingCategoryTopics.isNotEmpty()) activity.subscribeCategoryTopics()
            }
            7 -> {
                val topics = (t as List<*>?) ?: return
                activity.pendingMovieTopics.clear()
                // Only Int entries are kept; entries of any other type are dropped before
                // subscribing.
                activity.pendingMovieTopics.addAll(topics.filterIsInstance<Int>())
                if (activity.pendingMovieTopics.isNotEmpty()) activity.subscribeMovieTopics()
            }
            else -> {
                // Kind 8, and any other kind not listed above, lands here.
                if (t == true) activity.showCountryRestrictionDialog()
            }
        }
    }
}

/**
 * MainActivity's dialog buttons: 0 and 2 close the notice, 1 (maintenance) closes the app,
 * 3 closes the category dialog.
 */
class MainDialogClickListener(val activity: MainActivity, val action: Int) : View.OnClickListener {
    override fun onClick(v: View?) {
        // Any action other than 1 and 3 dismisses the notice dialog.
        when (action) {
            1 -> {
                activity.noticeDialog?.dismiss()
                activity.finish()
            }
            3 -> activity.movieCategoryDialog?.dismiss()
            else -> activity.noticeDialog?.dismiss()
        }
    }
}

/** MainActivity's dialog buttons under the name it uses. */
fun DialogClickListener(activity: MainActivity, action: Int): View.OnClickListener = MainDialogClickListener(activity, action)

/** A click listener that only consumes the tap, so it does not reach the views underneath. */
class EmptyClickListener(val kind: Int) : View.OnClickListener {
    // Setting any click listener makes a view clickable, so this empty handler is enough to stop
    // taps at this view.
    override fun onClick(v: View?) {
    }
}

/** The preview sheet's buttons: play opens the movie's detail, add opens the play-list sheet. */
interface MovieDetailSheetListener {
    fun onPlay(movie: ItemMovieData)
    fun onAddToPlayList(movie: ItemMovieData)
}

/** MainActivity's listener of the preview sheet. */
class PreviewSheetListener(val host: Any, val kind: Int) : MovieDetailSheetListener {

    /** The activity: the host itself, or the activity of the screen (favourites) that built the sheet. */
    val activity: MainActivity
        get() = host as? MainActivity ?: (host as Fragment).requireActivity() as MainActivity

    override fun onPlay(movie: ItemMovieData) {
        // A movie without an id cannot open its detail and is ignored.
        val id = movie.id ?: return
        activity.openDetail(id, true, false)
    }

    override fun onAddToPlayList(movie: ItemMovieData) {
        // Reads the getter once. For a fragment host, requireActivity throws IllegalStateException
        // when the fragment is no longer attached.
        val activity = activity
        // The activity's play-list sheet adds the movie of the activity's preview sheet, so a
        // screen's own sheet hands its movie there first.
        if (host !== activity) {
            // The activity's preview sheet is created on demand, treating an unknown VIP status as
            // VIP, and is then given this movie.
            if (activity.movieDetailSheet == null) {
                activity.movieDetailSheet = com.bribevex.mainapp.main.bottomsheet.MovieDetailBottomSheet(
                    activity.viewModel.isVipUser.value ?: true, activity.movieDetailListener)
            }
            activity.movieDetailSheet?.movie = movie
        }
        // The play-list sheet is built once and reused; its handler is PlayListSelectHandler with
        // kind 0.
        if (activity.playListBottomSheet == null) {
            activity.playListBottomSheet = com.bribevex.mainapp.main.bottomsheet.playlist.PlayListBottomSheetFragment(
                activity.getString(com.bribevex.R.string.play_list_bottom_sheet_header_title_select)
            ).also { it.playListManager = PlayListSelectHandler(activity, 0) }
        }
        // Null entries of the view model's list are dropped, and a missing list gives an empty
        // sheet.
        val sheet = activity.playListBottomSheet ?: return
        // The user's play lists, as the view model last got them.
        val playLists = activity.viewModel.userPlayLists.value as List<*>?
        sheet.setPlayLists(playLists?.filterNotNull() ?: emptyList())
        // The tag includes the movie id: id 42 gives playListBottomSheetForAddFavorite42, and a
        // missing id gives the same prefix with 0. show throws IllegalStateException after the
        // activity has saved its state or when the sheet is already added. The tap is then dropped
        // with a stack trace.
        try {
            sheet.show(activity.supportFragmentManager, "playListBottomSheetForAddFavorite" + (movie.id ?: 0))
        } catch (e: IllegalStateException) {
            e.printStackTrace()
        }
    }
}

