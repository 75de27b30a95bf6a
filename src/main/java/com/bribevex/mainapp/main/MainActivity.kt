/*
 * Hosts the app's screens in one container: it sets up a hidden cookie WebView, starts the network
 * fetches through the view model, registers LiveData observers and swaps tagged fragments into
 * R.id.container. Navigation runs through navigateToFragment, which hides whatever
 * currentFragmentTag names and shows or adds the target, so currentFragmentTag is the shared
 * record of the visible screen and must be kept in step with every transaction. openDetail can
 * defer a detail screen behind an interstitial by storing pendingFragmentTag and pendingFragment,
 * and onResume finishes that navigation once hasPendingNavigation is set. onCreate always starts
 * on SplashFragment, and onDestroy stops the handler, receiver and executor and queues a periodic
 * reminder job that the next onCreate cancels. The loading, category, notice and country dialogs
 * are each built once on first use and then reused.
 */
package com.bribevex.mainapp.main

import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.graphics.Rect
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.view.Gravity
import android.view.MotionEvent
import android.view.View
import android.view.Window
import android.view.inputmethod.InputMethodManager
import android.webkit.CookieManager
import android.webkit.CookieSyncManager
import android.webkit.WebView
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.work.Constraints
import androidx.work.NetworkType
import androidx.work.PeriodicWorkRequest
import androidx.work.WorkManager
import com.applovin.sdk.AppLovinSdk
import com.google.android.gms.cast.framework.CastContext
import com.google.android.gms.security.ProviderInstaller
import com.google.firebase.messaging.FirebaseMessaging
import com.ironsource.mediationsdk.IronSource
import com.unity3d.ads.UnityAds
import com.vungle.ads.VungleAds
import com.bribevex.R
import com.bribevex.base.api.model.CategoryData
import com.bribevex.base.api.model.ItemMovieData
import com.bribevex.base.datahandling.retrofitResponseToResult
import com.bribevex.base.ui.BaseFragment
import com.bribevex.base.ui.BottomNavigation
import com.bribevex.mainapp.main.bottomsheet.MovieDetailBottomSheet
import com.bribevex.mainapp.main.bottomsheet.playlist.PlayListBottomSheetFragment
import com.bribevex.mainapp.main.changepassword.ChangePasswordFragment
import com.bribevex.mainapp.main.createreviewpost.CreateReviewPostFragment
import com.bribevex.mainapp.main.detail.DetailFragment
import com.bribevex.mainapp.main.dmca.DMCAFragment
import com.bribevex.mainapp.main.download.DownloadListFragment
import com.bribevex.mainapp.main.editprofile.EditProfileFragment
import com.bribevex.mainapp.main.favorites.FavoritesFragment
import com.bribevex.mainapp.main.forgotpassword.ForgotPasswordFragment
import com.bribevex.mainapp.main.home.HomeFragment
import com.bribevex.mainapp.main.privacypolicy.PrivacyPolicyFragment
import com.bribevex.mainapp.main.profile.ProfileFragment
import com.bribevex.mainapp.main.reviews.ReviewsFragment
import com.bribevex.mainapp.main.search.SearchFragment
import com.bribevex.mainapp.main.splash.SplashFragment
import com.bribevex.mainapp.main.store.StoreFragment
import com.bribevex.mainapp.service.RemindUserService
import com.bribevex.base.api.model.Error
import java.util.concurrent.Executors
import java.util.concurrent.TimeUnit
import unnamed.AdInterstitialManager
import unnamed.PreviewSheetListener
import unnamed.CastSessionListener
import unnamed.ActionClickListener
import unnamed.ConsentDialogListener
import unnamed.MovieViewModel
import unnamed.PolicyWebChromeClient
import unnamed.AppBroadcastReceiver
import unnamed.ContentAdapter
import unnamed.CategoryClickListener
import unnamed.ViewVisibilityUtil
import unnamed.MainTab
import unnamed.PolicyWebViewClient
import unnamed.FcmTokenCompleteListener
import unnamed.ActivityRunnable
import unnamed.ActivityCallback
import unnamed.MainActivityObserver
import unnamed.DialogClickListener
import unnamed.EmptyClickListener
import unnamed.LoadingDialog
import unnamed.ViewModelInitializer
import unnamed.applySchedulers
import unnamed.ipGeolocationUrl

class MainActivity : AppCompatActivity() {
    /**
     * Created on first access; LazyThreadSafetyMode.NONE means no locking, so it must only be
     * touched from the main thread.
     */
    val viewModel: MovieViewModel by lazy(LazyThreadSafetyMode.NONE, ViewModelInitializer(this, 0))

    // Views looked up once and kept by id
    val viewCache = LinkedHashMap<Int, View>()
    /**
     * Passed to CastContext.getSharedInstance in onCreate and shut down in onDestroy.
     */
    val executor = Executors.newSingleThreadExecutor()
    val castStateListener = ConsentDialogListener(this)
    /**
     * The no-argument Handler binds to the looper of the creating thread, here the main thread;
     * onDestroy removes every callback posted to it.
     */
    val handler = Handler()
    /**
     * Start time for the interstitial gate in openDetail: with adIntervalMillis of 60000, a detail
     * opened 30000 ms after creation gives canShowAd false and navigates directly.
     */
    var createdAtMillis = System.currentTimeMillis()
    val adEventListener = PreviewSheetListener(this, 0)

    val unityAdsListener = ActivityCallback(this)
    var playListBottomSheet: PlayListBottomSheetFragment? = null
    /**
     * Starting at 0 means the first loadWebCookies call always passes the one-hour check, because
     * the current time minus 0 is far above the interval.
     */
    var lastLoadTime = 0L
    var countryRestrictionDialog: Dialog? = null
    val periodicRunnable = ActivityRunnable(this, 0)
    val movieDetailListener = PreviewSheetListener(this, 0)
    var pendingCategoryTopic: String? = null
    val bottomSheetListener = CastSessionListener(this, 0)
    val providerInstallCallback = ActivityCallback(this)

    lateinit var workManager: WorkManager
    /**
     * 1000 × 60 × 60 = 3,600,000 ms, so the cookie page is reloaded at most once per hour.
     */
    val minReloadIntervalMillis = 1_000L * 60L * 60L
    /**
     * Tag of the fragment on screen; navigateToFragment hides the fragment with this tag and
     * onBackPressed asks it first, so every transaction that changes the screen also updates this
     * value.
     */
    var currentFragmentTag: String? = null
    val connectivityAction = "android.net.conn.CONNECTIVITY_CHANGE"
    /**
     * Registered in onCreate and unregistered in onDestroy; the two calls must stay paired, since
     * unregistering a receiver that was never registered throws IllegalArgumentException.
     */
    val connectivityReceiver = AppBroadcastReceiver(this, 3)
    var noticeDialog: Dialog? = null
    var loadingDialog: LoadingDialog? = null
    var castContext: CastContext? = null
    /**
     * Only the first entry is read, by subscribeCategoryTopics; an empty list leaves
     * pendingCategoryTopic null.
     */
    val pendingCategoryTopics = arrayListOf<String>()
    var pendingMovieTopic: Int? = null
    val categoryTopicRunnable = ActivityRunnable(this, 1)
    /**
     * Only the first entry is read, by subscribeMovieTopics; an empty list leaves
     * pendingMovieTopic null.
     */
    val pendingMovieTopics = arrayListOf<Int>()
    val movieTopicRunnable = ActivityRunnable(this, 2)
    /**
     * True from onResume until onPause; its JVM accessors are named isResumedFlag and
     * setResumedFlag explicitly.
     */
    @get:JvmName("isResumedFlag") @set:JvmName("setResumedFlag")
    var isResumed: Boolean = false
    /**
     * Pixel height of the system status bar, or 0 when the platform dimension resource is not
     * found.
     */
    var statusBarHeight = 0
    /**
     * This fragment, pendingFragmentTag and hasPendingNavigation together describe a detail screen
     * waiting behind an interstitial; onResume navigates only when all three are present and the
     * flag is true.
     */
    var pendingFragment: Fragment? = null
    var pendingFragmentTag: String? = null
    var hasPendingNavigation = false
    /**
     * Set to true in openDetail when an interstitial is shown in place of navigating.
     */
    var isShowingNavigationAd = false

    var isInitialized = false
    var adManager: AdInterstitialManager? = null
    var movieDetailSheet: MovieDetailBottomSheet? = null
    var movieCategoryDialog: Dialog? = null

    var categoryAdapter: ContentAdapter? = null
    /**
     * Read only when the category dialog is first built, so assigning it afterwards does not reach
     * the adapter already in that dialog.
     */
    var categoryClickListener: CategoryClickListener? = null

    /**
     * Lets the views handle the touch first, then on ACTION_DOWN with an EditText focused compares
     * the touch point with that field's visible rectangle: a touch outside it clears focus, hides
     * the keyboard and posts true; a touch inside posts false.
     */
    override fun dispatchTouchEvent(ev: MotionEvent?): Boolean {
        val ret = super.dispatchTouchEvent(ev)
        if (ev?.action == MotionEvent.ACTION_DOWN) {
            val v = currentFocus
            if (v is EditText) {
                Rect().run {
                    v.getGlobalVisibleRect(this)
                    if (!this.contains(ev.rawX.toInt(), ev.rawY.toInt())) {
                        v.clearFocus()
                        val imm = getSystemService(INPUT_METHOD_SERVICE) as InputMethodManager
                        imm.hideSoftInputFromWindow(v.windowToken, 0)
                        // postValue delivers the flag to observers later, on the main thread,
                        // rather than immediately.
                        viewModel.isKeyboardHidden.postValue(true)
                    } else {
                        viewModel.isKeyboardHidden.postValue(false)
                    }
                }
            }
        }
        return ret
    }

    /**
     * Returns the cached view for the id or looks it up once; a failed lookup is not cached, so a
     * missing view is searched for again on every call.
     */
    fun getCachedViewById(resId: Int): View? {
        var view = viewCache[resId]
        if (view == null) {
            view = findViewById(resId)
            if (view != null) {
                viewCache[resId] = view
            }
        }
        return view
    }

    /**
     * Creates the LoadingDialog on the first call only and shows that same instance each time.
     */
    fun showLoading() {
        if (loadingDialog == null)
            loadingDialog = LoadingDialog(this)

        loadingDialog?.show()
    }

    /**
     * Builds the full-screen category dialog only on its first call; the categories are read from
     * categoryData at that moment, so later updates to categoryData are not passed to this adapter
     * from here.
     */
    fun showMovieCategoryDialog() {
        if (movieCategoryDialog == null) {
            movieCategoryDialog = Dialog(this, R.style.DialogFullScreen).apply {
                requestWindowFeature(Window.FEATURE_NO_TITLE)
                window?.setBackgroundDrawableResource(android.R.color.transparent)
                setContentView(R.layout.dialog_movie_category)
                // Back and outside taps cannot close the dialog; only the close button's listener
                // can.
                setCancelable(false)

                categoryAdapter = ContentAdapter(this@MainActivity, 1).apply {
                    this.extra = categoryClickListener
                }
                val categories =
                    (viewModel.categoryData.value as CategoryData?)?.data ?: arrayListOf()
                categoryAdapter?.submitCategories(categories)
                // Inside apply these findViewById calls search the dialog's layout, not the
                // activity's.
                findViewById<RecyclerView>(R.id.rcv_movie_category)?.layoutManager =
                    LinearLayoutManager(this@MainActivity, RecyclerView.VERTICAL, false)
                findViewById<RecyclerView>(R.id.rcv_movie_category)?.adapter =
                    categoryAdapter

                findViewById<ConstraintLayout>(R.id.bottom_layout)
                    ?.setOnClickListener(EmptyClickListener(0))
                findViewById<ImageView>(R.id.button_close)
                    ?.setOnClickListener(DialogClickListener(this@MainActivity, 3))
            }
        }

        movieCategoryDialog?.show()
    }

    /**
     * replace removes every fragment in the container, so Home starts from a clean container;
     * commitAllowingStateLoss lets this run even after state has been saved, at the cost of the
     * change being dropped if the activity is restored.
     */
    fun showHomeFragment() {
        supportFragmentManager
            .beginTransaction()
            .setCustomAnimations(R.anim.right_enter, R.anim.fade_out)
            .replace(R.id.container, HomeFragment(), HomeFragment.TAG)
            .commitAllowingStateLoss()

        currentFragmentTag = HomeFragment.TAG
        // Runs ActivityRunnable case 5 after 700 ms; onDestroy removes it if it has not run yet.
        handler.postDelayed(ActivityRunnable(this, 5), 700)
    }

    /**
     * Does nothing when the target tag is already on screen; otherwise it hides the current
     * fragment, keeping its state, and either shows or re-adds a fragment already known under the
     * tag, or adds the given fragment or one built from the tag.
     */
    fun navigateToFragment(
        fragmentTag: String,
        fragment: Fragment?,
        isMovieDetail: Boolean = false
    ) {
        if (currentFragmentTag == fragmentTag) return

        // Opening a detail screen directly clears the deferred-navigation flag, so onResume will
        // not open a second detail afterwards.
        if (fragmentTag.contains(DetailFragment.TAG)) {
            if (hasPendingNavigation) {
                hasPendingNavigation = false
            }
        }

        val transaction = supportFragmentManager.beginTransaction()
        // Each navigation is a back-stack entry, so Back reverses the hide/show pair of this
        // transaction.
        transaction.addToBackStack(null)

        if (isMovieDetail) {
            // Four animations: enter, exit, and the pop-enter and pop-exit used when Back reverses
            // this entry.
            transaction.setCustomAnimations(
                R.anim.right_enter,
                R.anim.fade_out,
                R.anim.fade_in,
                R.anim.right_exit
            )
        }

        supportFragmentManager.findFragmentByTag(currentFragmentTag)?.let { transaction.hide(it) }
        currentFragmentTag = fragmentTag

        // A fragment already registered under the tag wins, and the fragment argument is ignored
        // in that case.
        val existing = supportFragmentManager.findFragmentByTag(fragmentTag)
        if (existing != null) {
            if (!existing.isAdded) {
                // commit(), unlike commitAllowingStateLoss, throws IllegalStateException after
                // onSaveInstanceState, so this must run while the activity's state is not yet
                // saved.
                transaction.add(R.id.container, existing, fragmentTag).commit()
            } else {
                transaction.show(existing).commit()
            }
            return
        }

        // Without a given fragment, the tag picks the screen; an unknown tag falls back to a new
        // HomeFragment that is still registered under the unknown tag.
        val newFragment = fragment ?: when (fragmentTag) {
            HomeFragment.TAG -> HomeFragment()
            SearchFragment.TAG -> SearchFragment()
            FavoritesFragment.TAG -> FavoritesFragment()
            PrivacyPolicyFragment.TAG -> PrivacyPolicyFragment()
            ProfileFragment.TAG -> ProfileFragment()
            StoreFragment.TAG -> StoreFragment()
            DownloadListFragment.TAG -> DownloadListFragment()
            ReviewsFragment.TAG -> ReviewsFragment()
            ChangePasswordFragment.TAG -> ChangePasswordFragment()
            EditProfileFragment.TAG -> EditProfileFragment()
            ForgotPasswordFragment.TAG -> ForgotPasswordFragment()
            CreateReviewPostFragment.TAG -> CreateReviewPostFragment()
            DMCAFragment.TAG -> DMCAFragment()
            else -> HomeFragment()
        }

        transaction.add(R.id.container, newFragment, fragmentTag).commit()
    }

    /**
     * Starts the start-up requests: coin config and movie categories are built here from the
     * repository's remote data source, the others through view-model methods; requests run
     * independently, so the order here does not fix the order in which results arrive.
     */
    fun fetchInitialData() {
        viewModel.fetchAppConfig()
        viewModel.fetchUserInfo(ViewVisibilityUtil.getSavedToken(this))
        val coinConfigSource = viewModel.movieRepository.remoteDataSource
        // Adding the subscription to compositeDisposable ties its disposal to that container
        // rather than to this call.
        viewModel.compositeDisposable.add(
            applySchedulers(
                coinConfigSource.schedulerProvider,
                coinConfigSource.movieApi.fetchCoinConfig().retrofitResponseToResult()
            ).subscribeWith(viewModel.CoinConfigObserver())
        )
        viewModel.fetchAdData()
        viewModel.fetchHomeData()
        val movieCategorySource = viewModel.movieRepository.remoteDataSource
        viewModel.compositeDisposable.add(
            applySchedulers(
                movieCategorySource.schedulerProvider,
                movieCategorySource.movieApi.fetchMovieCategory().retrofitResponseToResult()
            ).subscribeWith(viewModel.MovieCategoryObserver())
        )
        viewModel.fetchCategoryTopics()
        viewModel.fetchMovieTopics()
    }

    fun hideKeyboard() {
        val imm = getSystemService(INPUT_METHOD_SERVICE) as InputMethodManager
        imm.hideSoftInputFromWindow(this.currentFocus?.windowToken, 0)
    }

    /**
     * Clearing the message afterwards keeps old text from showing the next time the dialog opens.
     */
    fun dismissLoading() {
        loadingDialog?.dismiss()
        loadingDialog?.message = ""
    }

    /**
     * Display cutouts exist from API 28 (P); rootWindowInsets is available once the window is
     * attached, which is why this runs here. Below P, onCreate sets the flag to false instead.
     */
    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) return
        val hasCutout = window.decorView.rootWindowInsets.displayCutout != null
        viewModel.hasDisplayCutout.value = hasCutout
    }

    /**
     * The current fragment gets the first chance to handle Back: a true result from
     * handleBackPressed consumes it, otherwise the activity's default handling runs.
     */
    override fun onBackPressed() {
        val currentFragment = supportFragmentManager.findFragmentByTag(currentFragmentTag)
        if ((currentFragment as BaseFragment?)?.handleBackPressed() == true) return
        super.onBackPressed()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)
        // Reads the platform dimension named status_bar_height; getIdentifier returns 0 when no
        // such resource exists.
        val resourceId = resources.getIdentifier("status_bar_height", "dimen", "android")
        statusBarHeight = if (resourceId > 0) {
            resources.getDimensionPixelSize(resourceId)
        } else {
            0
        }
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
            viewModel.hasDisplayCutout.value = false
        }
        val appPreferences = viewModel.appPreferences
        // A stored 0, the default, means the first launch time was never written, so the timestamp
        // is set once and never overwritten.
        if (appPreferences.preferences.getLong("first_time_launch_app", 0L) == 0L) {
            appPreferences.preferences.edit()
                .putLong("first_time_launch_app", System.currentTimeMillis())
                .apply()
        }
        workManager = WorkManager.getInstance(this)
        (getCachedViewById(R.id.webview_cookie) as WebView).settings

            .apply {
                // These settings must be in place before loadWebCookies loads the cookie page a
                // few lines below.
                javaScriptEnabled = true
                domStorageEnabled = true
                allowFileAccess = true
                allowContentAccess = true
                allowFileAccessFromFileURLs = true
                databaseEnabled = true
                useWideViewPort = true
                javaScriptCanOpenWindowsAutomatically = true
            }
        (getCachedViewById(R.id.webview_cookie) as WebView).webViewClient =
            PolicyWebViewClient(this, 1)
        (getCachedViewById(R.id.webview_cookie) as WebView).webChromeClient =
            PolicyWebChromeClient(this, 2)
        // Runs after the WebView clients are attached, so the page load reports to them.
        loadWebCookies()
        // Updates the security provider in the background and reports the outcome to
        // providerInstallCallback.
        ProviderInstaller.installIfNeededAsync(
            this,
            providerInstallCallback
        )
        // Look up the user's country only while none is stored
        if (viewModel.appPreferences.preferences.getString("user_country", "").orEmpty().isBlank()) {
            // The geolocation result goes to IPGeolocationObserver; whether a country is then
            // stored depends on that observer.
            val geolocationSource = viewModel.movieRepository.remoteDataSource
            viewModel.compositeDisposable.add(
                applySchedulers(
                    geolocationSource.schedulerProvider,
                    geolocationSource.movieApi.fetchIPGeolocation(ipGeolocationUrl())
                        .retrofitResponseToResult()
                ).subscribeWith(viewModel.IPGeolocationObserver())
            )
        }
        fetchInitialData()
        viewModel.fetchRemoteConfig()
        // Observers are bound to this activity's lifecycle, so they receive values only while it
        // is at least started and are removed when it is destroyed.
        viewModel.coinConfig.observe(this, MainActivityObserver(this, 3))
        viewModel.isVipUser.observe(this, MainActivityObserver(this, 4))
        viewModel.categoryData.observe(this, MainActivityObserver(this, 5))
        viewModel.categoryTopics.observe(this, MainActivityObserver(this, 6))
        viewModel.movieTopics.observe(this, MainActivityObserver(this, 7))
        viewModel.isCountryRestricted.observe(this, MainActivityObserver(this, 8))
        viewModel.isConsentRequired.observe(this, MainActivityObserver(this, 0))
        viewModel.adData.observe(this, MainActivityObserver(this, 1))
        viewModel.isAdDisabled.observe(this, MainActivityObserver(this, 2))
        ViewVisibilityUtil.setGone(getCachedViewById(R.id.bottom_navigation) as BottomNavigation, true)
        (getCachedViewById(R.id.bottom_navigation) as BottomNavigation).setOnTabSelected(ActivityCallback(this))
        setBottomNavVisible(true)
        // A recreated activity restores its fragment back stack; one entry is popped before the
        // splash screen replaces the container's contents.
        try {
            if (supportFragmentManager.backStackEntryCount > 0) {
                supportFragmentManager.popBackStackImmediate()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

        // Every launch starts on the splash screen, and currentFragmentTag is set to match right
        // after.
        supportFragmentManager.beginTransaction()
            .replace(R.id.container, SplashFragment(), SplashFragment.TAG)
            .commitAllowingStateLoss()

        currentFragmentTag = SplashFragment.TAG
        try {
            // getSharedInstance returns a Task; reading result before that task completes throws
            // IllegalStateException, which is caught here, leaving castContext null.
            castContext = CastContext.getSharedInstance(this, executor).result
        } catch (e: Exception) {
            e.printStackTrace()
        }
        // Reminder work is cancelled while the app is open; onDestroy queues a new remind_use_app
        // request.
        workManager.cancelAllWorkByTag("remind_use_app")
        workManager.cancelAllWorkByTag("remind_next_episode")
        FirebaseMessaging.getInstance().token.addOnCompleteListener(
            FcmTokenCompleteListener(this, 3)
        )
        // Runs periodicRunnable 10 × 60 × 1000 = 600,000 ms after creation.
        handler.postDelayed(periodicRunnable, 10 * 60 * 1000L)
        val intentFilter = IntentFilter().apply {
            addAction(connectivityAction)
        }
        // The RECEIVER_EXPORTED flag exists from API 33 (TIRAMISU); older versions use the
        // overload without flags.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(connectivityReceiver, intentFilter, Context.RECEIVER_EXPORTED)
        } else {
            registerReceiver(connectivityReceiver, intentFilter)
        }
    }

    /**
     * Skips setup once the view-model flag reports AppLovin as initialized; the mediation provider
     * is set before initializeSdk is called.
     */
    fun initAppLovin() {
        if (viewModel.isAppLovinInitialized.value == true) return

        AppLovinSdk.getInstance(this).apply {
            mediationProvider = "max"
        }
        AppLovinSdk.initializeSdk(this, ConsentDialogListener(this))
    }

    /**
     * Needs an IronSource app id in adData and returns silently without one; on success it marks
     * IronSource initialized and asks the interstitial manager, if present, to load an ad.
     */
    fun initIronSource() {
        if (viewModel.isIronSourceInitialized.value == true) return

        val ironSourceAppId =
            viewModel.adData.value?.ironSourceData?.ironSourceAppId ?: return
        IronSource.init(
            this,
            ironSourceAppId,
            IronSource.AD_UNIT.INTERSTITIAL,
            IronSource.AD_UNIT.BANNER
        )
        viewModel.isIronSourceInitialized.value = true
        adManager?.loadAd()
    }

    fun initUnityAds() {
        if (viewModel.isUnityInitialized.value == true) return

        val gameId = viewModel.adData.value?.unityData?.gameId ?: return
        // The third argument is UnityAds' test-mode switch, off here; the application context is
        // passed rather than the activity.
        UnityAds.initialize(
            applicationContext, gameId, false,
            unityAdsListener
        )
    }

    fun initVungleAds() {
        if (viewModel.isVungleInitialized.value == true) return

        // Returns without starting Vungle when adData carries no app id.
        val vungleAppId = viewModel.adData.value?.vungleData?.vungleAppId ?: return
        VungleAds.init(this, vungleAppId, ActivityCallback(this))
    }

    /**
     * Tears down in order: ad manager, executor, every pending handler callback (a null token
     * matches all) and the connectivity receiver; then it queues a 96-hour periodic reminder,
     * first run 96 hours out and only with a network connection.
     */
    override fun onDestroy() {
        adManager?.destroy()
        executor.shutdown()
        handler.removeCallbacksAndMessages(null)
        unregisterReceiver(connectivityReceiver)
        val workRequest = PeriodicWorkRequest.Builder(
            RemindUserService::class.java,
            96L,
            TimeUnit.HOURS
        )
            .apply {
                addTag("remind_use_app")
                setInitialDelay(96L, TimeUnit.HOURS)
                setConstraints(
                    Constraints.Builder()
                        .apply {
                            setRequiredNetworkType(NetworkType.CONNECTED)
                        }
                        .build()
                )
            }
            .build()
        // enqueue adds a new request on each destroy; the next onCreate cancels all work tagged
        // remind_use_app.
        workManager.enqueue(workRequest)
        super.onDestroy()
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        intent?.let {
            handleIntent(it)
        }
    }

    override fun onPause() {
        super.onPause()
        // Cleared before the cast listener and IronSource are paused, mirroring onResume in
        // reverse order.
        isResumed = false
        castContext?.removeCastStateListener(castStateListener)
        IronSource.onPause(this)
    }

    override fun onResume() {
        super.onResume()
        IronSource.onResume(this)
        isResumed = true
        castContext?.addCastStateListener(castStateListener)

        // Completes a detail navigation deferred by openDetail: it runs only when tag, fragment
        // and hasPendingNavigation are all set, and the flag is cleared first so the navigation
        // happens once. The tag and fragment stay stored until onDetailOpened clears them.
        pendingFragmentTag?.let { tag ->
            pendingFragment?.let { fragment ->
                if (hasPendingNavigation) {
                    hasPendingNavigation = false
                    navigateToFragment(tag, fragment, true)
                }
            }
        }
        // Runs on every resume, including after returning from an interstitial.
        viewModel.refreshUserStatus()
    }

    override fun onStart() {
        super.onStart()
    }

    override fun onStop() {
        super.onStop()
    }

    /**
     * Re-applies sticky immersive mode each time the window regains focus, because the system can
     * clear these flags, for example while a dialog has focus.
     */
    @Suppress("DEPRECATION")
    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)
        if (hasFocus) {
            window.decorView.systemUiVisibility =
                (View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                        or View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                        or View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                        or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                        or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                        or View.SYSTEM_UI_FLAG_FULLSCREEN)
        }
    }

    /**
     * Does nothing once the activity is destroyed; otherwise it loads the view model's cookie URL
     * into the hidden WebView at most once per hour. Example: a call 1,800,000 ms after the last
     * load returns early, since 1,800,000 < 3,600,000.
     */
    fun loadWebCookies() {
        if (isDestroyed) return
        viewModel.getCookieUrl()
        if (System.currentTimeMillis() - lastLoadTime < minReloadIntervalMillis) {
            return
        } else {
            // lastLoadTime is updated before the load starts, so a failed load still blocks
            // retries for an hour.
            lastLoadTime = System.currentTimeMillis()
            (getCachedViewById(R.id.webview_cookie) as WebView).loadUrl(viewModel.getCookieUrl())
        }
    }

    /**
     * The sheet is created once with the VIP flag as it stands then (true when unknown), so later
     * VIP changes are not passed to that constructor again.
     */
    fun showMovieDetail(dataMovie: ItemMovieData) {
        if (movieDetailSheet == null)
            movieDetailSheet =
                MovieDetailBottomSheet(
                    (viewModel.isVipUser.value ?: true),
                    movieDetailListener
                )
        // The isShown flag blocks a second show while one is open; it is set before show so rapid
        // repeated calls return here.
        if (movieDetailSheet != null && movieDetailSheet?.isShown == true) return

        movieDetailSheet?.isShown = true
        dataMovie.run {
            movieDetailSheet?.movieData = dataMovie
        }
        try {
            // The show tag is the sheet's tag, or empty before it has one, followed by the movie
            // id: no tag and id 42 give "42".
            movieDetailSheet?.show(
                supportFragmentManager,
                "${movieDetailSheet?.tag ?: ""}${dataMovie.id ?: 0}"
            )
        } catch (e: IllegalStateException) {
            e.printStackTrace()
        }
    }

    /**
     * Handles, in order, a cast join link, an ACTION_VIEW deep link, a local-notification movie id
     * and a push movie id; each branch that acts returns, so at most one navigation happens per
     * intent.
     */
    fun handleIntent(intent: Intent) {
        // Uri equality compares the whole string, so a join link with extra query parameters does
        // not match.
        val appLinkData = Uri.parse("https://castvideos.com/cast/join")

        // Cast join link: hand the intent to the cast session manager
        if (intent.data == appLinkData && intent.data != null) {
            castContext?.sessionManager?.startSession(intent)
            return
        }

        if (intent.action == Intent.ACTION_VIEW) {
            val data = intent.data
            // Uses the last path segment as the movie id: a path ending in "123" gives 123, while
            // a non-numeric segment or missing data gives -1 and nothing opens.
            val id = data?.lastPathSegment?.let {
                try {
                    it.toInt()
                } catch (e: Exception) {
                    e.printStackTrace()
                    -1
                }
            } ?: -1
            if (id != -1) {
                val tag = DetailFragment.createTag(id)
                navigateToFragment(
                    tag,
                    DetailFragment.newInstance(
                        tag,
                        id,
                        false,
                        false
                    ), true
                )
            }
            return
        }

        // local notification
        val currentId = viewModel.appPreferences.preferences.getInt("current_detail_open_key", -10)
        val movieId = intent.getIntExtra("notification_movie_id", -1)
        if (movieId != -1 && movieId != currentId) {
            viewModel.isOpenedFromNotification.value = true
            val tag = DetailFragment.createTag(movieId)
            navigateToFragment(
                tag,
                DetailFragment.newInstance(
                    tag,
                    movieId,
                    false,
                    false
                ), true
            )
            return
        }

        // push notification
        val pushMovieId =
            if (intent.extras?.containsKey("push_movie_id") == true) {
                intent.extras?.getString("push_movie_id")?.let {
                    try {
                        it.toInt()
                    } catch (e: Exception) {
                        e.printStackTrace()
                        -1
                    }
                } ?: -1
            } else {
                -1
            }
        if (pushMovieId != -1 && pushMovieId != currentId) {
            viewModel.isOpenedFromNotification.value = true
            val tag = DetailFragment.createTag(pushMovieId)
            navigateToFragment(
                tag,
                DetailFragment.newInstance(
                    tag,
                    pushMovieId,
                    false,
                    false
                ), true
            )
        }
    }

    /**
     * Builds the detail fragment first, then either shows an interstitial and stores the fragment
     * for later, or navigates at once.
     */
    fun openDetail(movieId: Int, isShowResume: Boolean, isShowDialog: Boolean) {
        val tag = DetailFragment.createTag(movieId)
        val fragment =
            DetailFragment.newInstance(tag, movieId, isShowResume, isShowDialog)
        val timeSinceCreation = System.currentTimeMillis() - createdAtMillis
        val minAdShowTime = (viewModel.adIntervalMillis)

        // Example: created 120,000 ms ago with adIntervalMillis 90,000 gives true; the ad also
        // needs a manager with a ready ad and ads not disabled.
        val canShowAd = (timeSinceCreation >= minAdShowTime)
        // A ready interstitial is shown first; the detail screen is opened once it closes
        if (
            adManager != null &&
            adManager?.isAdReady() == true &&
            canShowAd &&
            viewModel.isAdDisabled.value != true
        ) {
            isShowingNavigationAd = true
            pendingFragmentTag = tag
            pendingFragment = fragment
            adManager?.showAd()
        } else {
            navigateToFragment(tag, fragment, true)
        }
    }

    /**
     * Skipped once the preference marks category subscriptions as done; otherwise takes the first
     * queued topic and runs categoryTopicRunnable one second later.
     */
    fun subscribeCategoryTopics() {
        if (viewModel.appPreferences.preferences.getBoolean("user_subscribe_category_topics_done", false))
            return
        pendingCategoryTopic = pendingCategoryTopics.getOrNull(0)
        handler.postDelayed(categoryTopicRunnable, 1000)
    }

    /**
     * Skipped once the preference marks movie subscriptions as done; otherwise takes the first
     * queued topic and runs movieTopicRunnable one second later.
     */
    fun subscribeMovieTopics() {
        if (viewModel.appPreferences.preferences.getBoolean("user_subscribe_movie_topics_done", false))
            return
        pendingMovieTopic = pendingMovieTopics.getOrNull(0)
        handler.postDelayed(movieTopicRunnable, 1000)
    }

    fun selectTab(position: MainTab) {
        (getCachedViewById(R.id.bottom_navigation) as BottomNavigation).setSelectedTabViewByPosition(position)
    }

    /**
     * The dialog is built once, with the restriction data present at that time; later calls reuse
     * those texts and only re-show it.
     */
    fun showCountryRestrictionDialog() {
        val countryData =
            (viewModel.countryRestrictionData.value)
        if (countryRestrictionDialog == null)
            countryRestrictionDialog = Dialog(this).apply {
                requestWindowFeature(Window.FEATURE_NO_TITLE)
                window?.setBackgroundDrawableResource(android.R.color.transparent)
                setContentView(R.layout.dialog_notice)
                findViewById<TextView>(R.id.title)?.text =
                    getString(R.string.country_restriction_title)
                findViewById<TextView>(R.id.description)?.text =
                    countryData?.buyMessage?.let { ViewVisibilityUtil.toStyledText(it) }
                        ?: getString(R.string.country_restriction_desc)
                findViewById<TextView>(R.id.description)?.apply {
                    gravity = Gravity.START
                }
                findViewById<TextView>(R.id.ok_button)?.apply {
                    text = countryData?.buttonLabel ?: getString(R.string.ok)
                }
                findViewById<TextView>(R.id.ok_button)
                    ?.setOnClickListener(ActionClickListener(5, this@MainActivity, countryData))
            }

        // Dismissing before show makes a repeated call re-present the dialog rather than just
        // leave it open.
        if (countryRestrictionDialog?.isShowing == true)
            countryRestrictionDialog?.dismiss()

        countryRestrictionDialog?.show()
    }

    /**
     * Shares noticeDialog with showNoticeDialog and rewrites title, text, button and cancelability
     * on every call, so the last caller decides what the dialog shows.
     */
    fun showErrorDialog(error: Error) {
        if (noticeDialog == null)
            noticeDialog = Dialog(this).apply {
                requestWindowFeature(Window.FEATURE_NO_TITLE)
                window?.setBackgroundDrawableResource(android.R.color.transparent)
                setContentView(R.layout.dialog_notice)
            }
        // Reset to centered on every call, because the 526 branch switches the description to
        // START and the dialog is reused.
        noticeDialog?.findViewById<TextView>(R.id.description)?.gravity = Gravity.CENTER_HORIZONTAL
        when (error.errorCode) {
            // 526 shows a force-update notice that cannot be dismissed; its button gets the
            // error's update URL or, without one, a market URI built from this package name.
            526 -> {
                noticeDialog?.findViewById<TextView>(R.id.title)?.text =
                    getString(R.string.force_update_title)
                noticeDialog?.findViewById<TextView>(R.id.description)?.gravity =
                    Gravity.START
                noticeDialog
                    ?.findViewById<TextView>(R.id.description)
                    ?.text =
                    ViewVisibilityUtil.toStyledText(error.message ?: getString(R.string.force_update_message))
                noticeDialog?.findViewById<TextView>(R.id.ok_button)?.text =
                    getString(R.string.update)
                noticeDialog?.setCancelable(false)
                val updateUrl = error.updateUrl ?: "market://details?id=${packageName}"
                noticeDialog
                    ?.findViewById<TextView>(R.id.ok_button)
                    ?.setOnClickListener(ActionClickListener(4, this, updateUrl))
            }

            // 503 shows a maintenance notice that cannot be dismissed.
            503 -> {
                noticeDialog?.findViewById<TextView>(R.id.title)?.text =
                    getString(R.string.maintenance_title)
                noticeDialog?.findViewById<TextView>(R.id.description)?.text =
                    error.message ?: getString(R.string.maintenance_message)
                noticeDialog?.findViewById<TextView>(R.id.ok_button)?.text = getString(R.string.ok)
                noticeDialog?.setCancelable(false)
                noticeDialog?.findViewById<TextView>(R.id.ok_button)
                    ?.setOnClickListener(DialogClickListener(this, 1))
            }

            else -> {
                noticeDialog?.findViewById<TextView>(R.id.title)?.text =
                    getString(R.string.error_title)
                noticeDialog?.findViewById<TextView>(R.id.description)?.text =
                    (error.message ?: getString(R.string.error_message))
                noticeDialog?.findViewById<TextView>(R.id.ok_button)?.text = getString(R.string.ok)
                // Any other code shows a generic error that Back or an outside tap can close.
                noticeDialog?.setCancelable(true)
                noticeDialog?.findViewById<TextView>(R.id.ok_button)
                    ?.setOnClickListener(DialogClickListener(this, 2))
            }
        }
        noticeDialog?.show()
    }

    /**
     * Looks up the bottom navigation through the view cache and passes the flag straight to
     * ViewVisibilityUtil.setGone.
     */
    fun setBottomNavVisible(visible: Boolean) {
        val bottomNavigation = getCachedViewById(R.id.bottom_navigation) as BottomNavigation
        ViewVisibilityUtil.setGone(bottomNavigation, visible)
    }

    // Members the screens call on their host.
    fun findCachedView(id: Int): View? = getCachedViewById(id)

    /** The bottom navigation is hidden while a detail screen shows. */
    fun setDetailShowing(showing: Boolean) = setBottomNavVisible(showing)

    fun hideNav(hidden: Boolean) = setBottomNavVisible(hidden)

    /** A detail screen has opened, so no deferred detail waits for onResume any more. */
    fun onDetailOpened() {
        hasPendingNavigation = false
        pendingFragmentTag = null
        pendingFragment = null
    }

    /**
     * Delegates to the companion's showNoticeDialog, which fills the same shared noticeDialog.
     */
    fun showErrorDialog(title: String, message: CharSequence) = showNoticeDialog(this, title, message)

    companion object {
        const val DEFAULT_INDEX = 0

        // Reads the cookie the shared CookieManager holds for the URL together with the hidden
        // WebView's user agent; when both are non-blank it stores them through the view model,
        // otherwise it clears the stored cookie.
        @JvmStatic
        fun syncCookies(activity: MainActivity, url: String) {
            // CookieSyncManager.createInstance must be called before sync() at the end of this
            // method.
            val cookieSyncManager = CookieSyncManager.createInstance(activity)
            val cookieManager = CookieManager.getInstance()
            if (cookieManager == null) {
                activity.viewModel.hasCookie = false
                activity.viewModel.clearCookie()
                return
            }
            val cookie = cookieManager.getCookie(url)
            val userAgent =
                (activity.getCachedViewById(R.id.webview_cookie) as WebView).settings.userAgentString
            if (cookie.isNullOrBlank() || userAgent.isNullOrBlank()) {
                activity.viewModel.hasCookie = false
                activity.viewModel.clearCookie()
            } else {
                activity.viewModel.hasCookie = true
                activity.viewModel.saveCookie(cookie)
                activity.viewModel.setRequestCookie(cookie)
                activity.viewModel.saveUserAgent(userAgent)
            }
            cookieSyncManager?.sync()
        }

        // Builds the shared notice dialog once, attaching the OK listener only at that time, then
        // on every call sets the title, centered message and OK label before showing it.
        @JvmStatic
        fun showNoticeDialog(
            activity: MainActivity,
            title: String,
            message: CharSequence
        ) {
            if (activity.noticeDialog == null)
                activity.noticeDialog = Dialog(activity).apply {
                    requestWindowFeature(Window.FEATURE_NO_TITLE)
                    window?.setBackgroundDrawableResource(android.R.color.transparent)
                    setContentView(R.layout.dialog_notice)
                    findViewById<TextView>(R.id.ok_button)
                        ?.setOnClickListener(DialogClickListener(activity, 0))
                }

            activity.noticeDialog
                ?.findViewById<TextView>(R.id.description)
                ?.gravity = Gravity.CENTER_HORIZONTAL
            activity.noticeDialog
                ?.findViewById<TextView>(R.id.title)
                ?.text = title
            activity.noticeDialog
                ?.findViewById<TextView>(R.id.description)
                ?.text = message
            activity.noticeDialog
                ?.findViewById<TextView>(R.id.ok_button)
                ?.text = activity.getString(R.string.ok)
            activity.noticeDialog?.show()
        }
    }
}
