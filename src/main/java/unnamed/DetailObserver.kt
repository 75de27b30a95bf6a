/*
 * Applies updates observed on the detail screen to the fragment's views, its view models and its
 * ad managers. The integer passed at construction picks which branch of onChanged handles every
 * value, and each branch casts the untyped value to the type it expects. The branches share state
 * through the fragment: branch 3 writes the movie html cache that branch 6 reads, and commentPage
 * is set in branch 6 and in branch 20 before branch 20 reads it. Branch 6 asks for the first page
 * of comments and branch 20 fills the comment list. Branch 7 posts a delayed ReloadRunnable on the
 * fragment's handler.
 */
package unnamed

import android.app.Dialog
import android.content.res.Configuration
import android.view.View
import android.view.Window
import android.webkit.WebView
import android.widget.EditText
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.widget.AppCompatSpinner
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.google.android.exoplayer2.ui.PlayerView
import com.ironsource.mediationsdk.ISBannerSize
import com.ironsource.mediationsdk.IronSource
import com.bribevex.R
import com.bribevex.base.api.model.AdData
import com.bribevex.base.api.model.AppConfigData
import com.bribevex.base.api.model.CommentData
import com.bribevex.base.api.model.CountryRestrictionData
import com.bribevex.base.api.model.Error
import com.bribevex.base.api.model.GetCommentResponse
import com.bribevex.base.api.model.MovieData
import com.bribevex.base.api.model.MovieDetailData
import com.bribevex.base.api.model.MovieHtml
import com.bribevex.base.api.model.PlayListData
import com.bribevex.base.api.model.PostCommentResponse
import com.bribevex.base.api.model.ServerData
import com.bribevex.mainapp.main.MainActivity
import com.bribevex.mainapp.main.bottomsheet.playlist.PlayListBottomSheetFragment
import com.bribevex.mainapp.main.detail.DetailFragment

/**
 * Each instance handles one kind of update, because caseIndex is fixed at construction and never
 * changes. Observing several sources therefore takes one instance per index, all sharing the same
 * fragment.
 */
class DetailObserver(
    val fragment: DetailFragment,
    val caseIndex: Int
) : Observer<Any?> {

    /**
     * Because the value arrives as Any?, the cast in each branch decides the expected type. A
     * value of another type throws ClassCastException at that cast instead of being skipped. Any
     * index outside 0 to 23, negative ones included, falls through to the else branch.
     */
    override fun onChanged(t: Any?) {
        when (caseIndex) {
            0 -> {
                // Only an explicit true acts here; null or false leaves the layout as it is. On
                // true, goneIf(true) is applied to the watch, download, episode and suggestion
                // views and to the banner, and view_info gets a fixed height.
                val hasMovieDetailDataObserver = t as Boolean?
                if (hasMovieDetailDataObserver == true) {
                    fragment.requireView().findViewById<TextView>(R.id.btn_watch).goneIf(true)
                    fragment.requireView().findViewById<RelativeLayout>(R.id.rl_download_movie)
                        .goneIf(true)
                    fragment.requireView().findViewById<RecyclerView>(R.id.rcv_episode)
                        .goneIf(true)
                    fragment.requireView().findViewById<RecyclerView>(R.id.rcv_download_episode)
                        .goneIf(true)
                    fragment.requireView().findViewById<RelativeLayout>(R.id.rl_switch_episode_mode)
                        .goneIf(true)
                    fragment.requireView().findViewById<RelativeLayout>(R.id.rl_control_episode)
                        .goneIf(true)
                    fragment.requireView().findViewById<ImageView>(R.id.image_banner)
                        .goneIf(true)
                    // Only the height field of the existing layoutParams object is changed, and
                    // this branch does not call requestLayout. The new height therefore takes
                    // effect on the view's next layout pass.
                    fragment.requireView().findViewById<RelativeLayout>(R.id.view_info).layoutParams
                        .height =
                        fragment.resources.getDimension(R.dimen.space_200)
                            .toInt()
                    fragment.requireView().findViewById<TextView>(R.id.tv_suggest).goneIf(true)
                    fragment.requireView().findViewById<RecyclerView>(R.id.rcv_movies_suggest)
                        .goneIf(
                            true
                        )
                }
            }
            1 -> {
                val currentPlayerOrientationIsPortraitPlayMode =
                    t as Boolean?
                if (currentPlayerOrientationIsPortraitPlayMode == true) {
                    // If mainActivity is null, the left side is null, which is not equal to
                    // ORIENTATION_PORTRAIT. So applyOrientationLayout still runs in that case and
                    // is skipped only when the activity already reports that value.
                    if (fragment.mainActivity?.requestedOrientation != Configuration.ORIENTATION_PORTRAIT) fragment.applyOrientationLayout(
                        Configuration.ORIENTATION_PORTRAIT
                    )

                    // Setting the request back to false means one true emission leads to one
                    // orientation change. If this observer also watches portraitModeRequest, the
                    // false it emits here fails the == true check and does nothing.
                    fragment.mainViewModel.portraitModeRequest.value = false
                }
            }
            2 -> {
                // A null value is dropped. Each non-null entry is appended without looking for an
                // existing one, so emitting the same cache twice stores it twice.
                val serverCache = t as ServerCache?
                if (serverCache != null) fragment.mainViewModel.serverCaches.add(
                    serverCache
                )
            }
            3 -> {
                // Null or blank html is never cached. The key is the id of the current movie
                // detail as an Int, so nothing is stored while movieDetail or its id is null. The
                // timestamp is what branch 6 compares with videoCacheExpireTime.
                val html = t as String?
                if (html.isNullOrBlank()) return
                fragment.detailViewModel.movieDetail.value?.id?.toInt()?.let {
                    fragment.mainViewModel.movieHtmlCacheList.add(
                        MovieDetailHtmlCache(
                            it,
                            html,
                            System.currentTimeMillis()
                        )
                    )
                }
            }
            4 -> {
                // The value is assigned even when it is null, so a null emission clears any
                // restriction set earlier.
                val countryRestriction = t as CountryRestrictionData?
                fragment.detailViewModel.countryRestriction = countryRestriction
            }
            5 -> {
                val appConfig = t as AppConfigData?
                appConfig?.videoCacheExpireTime?.toLong()?.let {
                    if (it > 0) fragment.detailViewModel.videoCacheExpireTime = it
                }
                appConfig?.videoHeader?.let { headers ->
                    for (itemVideoHeaderData in headers) {
                        // A header is copied only when both its key and its value are non-blank.
                        // If the list repeats a key, the later entry overwrites the earlier one in
                        // requestHeaders.
                        if (!itemVideoHeaderData.key.isNullOrBlank() && !itemVideoHeaderData.value.isNullOrBlank()) fragment.requestHeaders[itemVideoHeaderData.key] =
                            itemVideoHeaderData.value
                    }
                }
            }
            6 -> {
                // Unlike the other branches, this cast is to a non-null type, so the observed
                // value must never be null.
                val movieData = t as MovieDetailData
                movieData.id?.let { id ->
                    val movieIdCacheList = id.toInt()
                    // Only the first entry with this id is checked. If branch 3 stored several
                    // entries for the same movie, the oldest of them decides whether the cache is
                    // used.
                    val movieHtmlCache = fragment.mainViewModel.movieHtmlCacheList.firstOrNull {
                        it.movieId == movieIdCacheList
                    }
                    val html = movieHtmlCache?.html
                    // Reuse the cached html only while it is younger than the configured expiry
                    if (movieHtmlCache != null && System.currentTimeMillis() - movieHtmlCache.updatedAt < fragment.detailViewModel.videoCacheExpireTime && !html.isNullOrBlank()
                    ) fragment.detailViewModel.loadEpisodes(
                        movieIdCacheList,
                        MovieHtml(html)
                    )
                    else {
                        // This path covers a missing, stale or blank entry. For example, with an
                        // expiry of 3600000 ms, an entry stored 4000000 ms ago is stale: it is
                        // removed so the next check cannot hit it, and the episodes are loaded
                        // with MovieHtml(null).
                        fragment.mainViewModel.movieHtmlCacheList.remove(movieHtmlCache)
                        fragment.detailViewModel.loadEpisodes(movieIdCacheList, MovieHtml(null))
                    }
                }
                // The banner image is loaded and shown only while the player is not showing. A
                // null thumbnail leaves the banner as it was.
                movieData.thumbnail?.let { thumbnail ->
                    if (fragment.mainViewModel.isShowingPlayer.value != true) {
                        Glide.with(fragment.requireContext()).load(thumbnail).into(
                            fragment.requireView().findViewById<ImageView>(
                                R.id.image_banner
                            )
                        )
                        fragment.requireView().findViewById<ImageView>(R.id.image_banner)
                            .goneIf(false)
                    }
                }
                // Only isFavorite == true selects the pink icon; both false and null show ic_add.
                val favoriteIcon = if (movieData.isFavorite == true) R.drawable.ic_favorite_pink_36
                else R.drawable.ic_add
                fragment.requireView().findViewById<ImageView>(R.id.icon_favorite)
                    .setImageResource(favoriteIcon)
                fragment.requireView().findViewById<TextView>(R.id.tv_title_movie).text =
                    movieData.movieName ?: ""
                // The fold joins the names with ", ". For example, ["Action", "Drama"] gives
                // "Action", then "Action, Drama". A missing list gives "", and the same string
                // fills both tv_movie_genre and tv_genre.
                val categories =
                    movieData.categories?.fold("") { result, category ->
                        if (result.isBlank()) category ?: "" else "$result, $category"
                    }
                        ?: ""
                fragment.requireView().findViewById<TextView>(R.id.tv_view_count).text =
                    fragment.getString(
                        R.string.view_count_format,
                        movieData.viewCount.formatViewCount()
                    )

                // When the rate is missing, the rate_star text is formatted with 6.5 instead of
                // leaving it blank.
                fragment.requireView().findViewById<TextView>(R.id.tv_rate).text =
                    fragment.getString(
                        R.string.rate_star, movieData.rate ?: 6.5f
                    )
                fragment.requireView().findViewById<TextView>(R.id.tv_movie_genre).text =
                    categories

                fragment.requireView().findViewById<TextView>(R.id.tv_movie_name).text =
                    movieData.movieName ?: ""
                fragment.requireView().findViewById<TextView>(R.id.tv_description).text =
                    movieData.plotSummary ?: ""
                fragment.requireView().findViewById<TextView>(R.id.tv_movie_type).text =
                    movieData.movieType ?: ""
                fragment.requireView().findViewById<TextView>(R.id.tv_genre).text = categories
                fragment.requireView().findViewById<TextView>(R.id.tv_release).text =
                    movieData.yearReleased?.toString() ?: ""
                // Any subType that contains the DUB type value shows eng_dub. Every other case, a
                // null subType included, shows eng_sub.
                val subTypeString =
                    if (movieData.subType?.contains(
                            MovieData.Companion.SubType.DUB.type
                        ) == true
                    ) fragment.getString(R.string.eng_dub) else fragment.getString(R.string.eng_sub)
                fragment.requireView().findViewById<TextView>(R.id.tv_sub_type).text =
                    subTypeString
                fragment.requireView().findViewById<TextView>(R.id.tv_status).text =
                    movieData.status ?: ""
                fragment.requireView().findViewById<TextView>(R.id.tv_other_name).text =
                    movieData.otherName ?: ""
                // Setting commentPage to 1 restarts comments at the first page for each new
                // detail. Branch 20 then replaces the comment list instead of appending to it.
                fragment.commentPage = 1
                // The first comment request always uses a page size of 40. The response is handled
                // by the observer built with index 20.
                fragment.commentPageSize = 40
                fragment.detailViewModel.loadComments(
                    fragment.mainViewModel.userToken(),
                    fragment.commentPage,
                    fragment.commentPageSize
                )
            }
            7 -> {
                // Nothing in this branch runs while the player is showing, including the reload
                // scheduling. Both the movie detail and the episode list must already be loaded.
                if (fragment.mainViewModel.isShowingPlayer.value != true) {
                    val movieData = fragment.detailViewModel.movieDetail.value
                    val episodeData = fragment.detailViewModel.listEpisode.value
                    if (movieData != null && episodeData != null) {
                        movieData.id?.let {
                            val movieIdEpisode = it.toInt()
                            // Elvis binds more loosely than the multiplication, so a missing
                            // timeReload gives 2 * 1000 * 60 * 60 = 7200000 ms, which is two
                            // hours.
                            val delayEpisode = episodeData.timeReload ?: 2 * 1000 * 60 * 60L
                            val runnableEpisode = ReloadRunnable(
                                fragment,
                                movieIdEpisode,
                                9
                            )
                            // A new runnable is posted on every emission, and this branch removes
                            // none of the earlier ones. Several emissions therefore queue several
                            // delayed reloads.
                            fragment.handler.postDelayed(runnableEpisode, delayEpisode)
                        }
                        val movieType = movieData.movieType

                        if (movieType != null) {
                            // The episode layout is used when the type does not contain "movie",
                            // or when totalItems is not exactly 1, null included. For example,
                            // "tv" with 1 item or "movie" with 12 items lands here; only "movie"
                            // with 1 item reaches the else-if.
                            if (!movieType.contains("movie") || episodeData.totalItems?.toInt() != 1) {

                                fragment.requireView()
                                    .findViewById<TextView>(R.id.btn_watch)
                                    .goneIf(true)
                                fragment.requireView().findViewById<RelativeLayout>(
                                    R.id.rl_download_movie
                                ).goneIf(true)
                                // The two lists take opposite goneIf arguments, derived from
                                // isWatchMode. Exactly one of rcv_episode and rcv_download_episode
                                // therefore receives true.
                                fragment.requireView().findViewById<RecyclerView>(
                                    R.id.rcv_episode
                                ).goneIf(!fragment.isWatchMode)
                                fragment.requireView()
                                    .findViewById<RecyclerView>(R.id.rcv_download_episode)
                                    .goneIf(fragment.isWatchMode)
                                fragment.requireView().findViewById<RelativeLayout>(
                                    R.id.rl_switch_episode_mode
                                ).goneIf(false)

                                fragment.requireView()
                                    .findViewById<View>(R.id.line_top_episode).goneIf(false)
                                fragment.requireView()
                                    .findViewById<View>(R.id.line_bottom_episode).goneIf(false)
                                fragment.requireView().findViewById<RelativeLayout>(
                                    R.id.rl_control_episode
                                ).goneIf(false)

                                // The next-episode button is looked up inside the player view, and
                                // the safe calls skip the step when either view is missing.
                                fragment.requireView()
                                    .findViewById<PlayerView?>(R.id.exo_player)
                                    ?.findViewById<ImageView?>(R.id.btn_next_episode)?.visible()
                                episodeData.data?.let {
                                    // Here onServersLoaded runs for any non-null list, even an
                                    // empty one. The single-item path further down also requires
                                    // the list to be non-empty.
                                    fragment.onServersLoaded(
                                        movieType,
                                        movieData.history,
                                        it
                                    )
                                }

                                // isOpenDownloadTab is cleared before switching, so it acts once:
                                // later episode emissions do not switch to download mode again.
                                if (fragment.isOpenDownloadTab) {
                                    fragment.isOpenDownloadTab = false
                                    fragment.switchToDownloadMode()
                                }
                            } else if (episodeData.totalItems?.toInt() == 1) {

                                fragment.requireView()
                                    .findViewById<TextView>(R.id.btn_watch)
                                    .visible()
                                fragment.requireView().findViewById<RelativeLayout>(
                                    R.id.rl_download_movie
                                ).visible()
                                episodeData.data?.let {
                                    if (it.isNotEmpty()) fragment.onServersLoaded(
                                        movieType,
                                        movieData.history,
                                        it
                                    )
                                }

                                fragment.requireView().findViewById<RecyclerView>(
                                    R.id.rcv_episode
                                ).goneIf(true)
                                fragment.requireView()
                                    .findViewById<RecyclerView>(R.id.rcv_download_episode)
                                    .goneIf(true)
                                fragment.requireView().findViewById<RelativeLayout>(
                                    R.id.rl_switch_episode_mode
                                ).goneIf(true)
                                fragment.requireView().findViewById<RelativeLayout>(
                                    R.id.rl_control_episode
                                ).goneIf(true)

                                val nextEpisodeBtn = fragment.requireView().findViewById<PlayerView?>(
                                    R.id.exo_player
                                )?.findViewById<ImageView?>(R.id.btn_next_episode)
                                // In the single-item layout, the player's next-episode button is
                                // hidden through the same nullable lookup as in the episode
                                // layout.
                                nextEpisodeBtn?.gone()
                            }
                        }
                    }
                }
            }
            8 -> {
                @Suppress("UNCHECKED_CAST")
                val getDownloadDataSuccess = t as MutableList<ServerData>?
                fragment.detailViewModel.downloadServer?.isGettingDownloadData = false
                // The download lookup state is reset before the result is looked at. A null result
                // therefore still ends the loading state, then skips everything below.
                fragment.detailViewModel.endDownloadLookup()
                fragment.downloadEpisodeAdapter?.let {
                    it.isGettingData = false
                    it.notifyDataSetChanged()
                }
                if (getDownloadDataSuccess != null) {
                    // When isPaused is true, the result goes to the download server dialog instead
                    // of playback. An empty list shows the error toast and nothing else, and a
                    // non-empty list fills serverDownloadAdapter before the dialog is shown.
                    if (fragment.isPaused) {
                        if (getDownloadDataSuccess.isEmpty()) Toast.makeText(
                            fragment.context,
                            fragment.getString(R.string.toast_get_download_error),
                            Toast.LENGTH_LONG
                        ).show()
                        else {
                            fragment.serverDownloadAdapter?.let {
                                it.items = getDownloadDataSuccess
                                it.notifyDataSetChanged()
                            }
                            fragment.serverDownloadDialog?.show()
                        }
                    } else {
                        // A server with no title shows as "" in the quality list, so the positions
                        // still line up with getDownloadDataSuccess.
                        val serverTitles = getDownloadDataSuccess.map { it.title ?: "" }
                        fragment.qualityAdapter?.let {
                            it.items = serverTitles.toMutableList()
                            it.notifyDataSetChanged()
                        }
                        fragment.getString(R.string.choose_server)

                        if (fragment.selectedEpisodeIndex != null) {
                            val lastServer = fragment.detailViewModel.selectedServer

                            if (lastServer != null) {
                                val lastPlayTitle = lastServer.title ?: ""
                                val lastPlayLabel = lastServer.label ?: ""
                                lastPlayTitle.isBlank()
                                lastPlayLabel.isBlank()
                            }
                        }

                        // The servers are handed to loadServers with true before postWatchHistory
                        // is called. Both run only when isPaused is false.
                        fragment.loadServers(getDownloadDataSuccess, true)
                        fragment.postWatchHistory()
                    }
                }
            }
            9 -> {
                val showVerifyForm = t as Boolean?
                if (showVerifyForm == true) {
                    // retryCount goes up on every true emission and is not reset in this class. On
                    // the third one it reaches 3, and the notice dialog is shown in addition to
                    // the verify dialog.
                    fragment.retryCount++
                    fragment.detailViewModel.captchaRequired.value = false
                    fragment.detailViewModel.captchaPending.value = false
                    fragment.wasHidden = false

                    // The dialog is built once and kept in shareDialog. Later emissions reuse it
                    // and only reload the URL and show it again.
                    if (fragment.shareDialog == null) {
                        fragment.shareDialog = Dialog(fragment.requireContext())
                        fragment.shareDialog?.requestWindowFeature(Window.FEATURE_NO_TITLE)
                        fragment.shareDialog?.window?.setBackgroundDrawableResource(android.R.color.transparent)
                        fragment.shareDialog?.setContentView(R.layout.dialog_verify_captcha)
                        fragment.shareDialog?.setCancelable(true)
                        fragment.shareDialog?.setOnDismissListener(DetailDismissListener(fragment, 2))
                        fragment.shareDialog?.findViewById<ImageView?>(R.id.btn_close_dialog)
                            ?.setOnClickListener(DetailClickListener(fragment, 22))
                        // These WebView settings and the VerifyWebViewClient are applied only when
                        // the dialog is first created.
                        fragment.shareDialog?.findViewById<WebView?>(R.id.webview_verify)
                            ?.settings
                            ?.apply {
                                javaScriptEnabled = true
                                databaseEnabled = true
                                domStorageEnabled = true
                                useWideViewPort = true
                                javaScriptCanOpenWindowsAutomatically = true
                                allowFileAccess = true
                                allowContentAccess = true
                                allowFileAccessFromFileURLs = true
                            }

                        fragment.shareDialog?.findViewById<WebView?>(R.id.webview_verify)
                            ?.webViewClient = VerifyWebViewClient(fragment)
                    }
                    // commentText is cleared every time the verify dialog is opened.
                    fragment.commentText = ""
                    // loadUrl runs on every true emission, so each opening starts again from the
                    // URL that verifyUrl() returns.
                    fragment.shareDialog?.findViewById<WebView?>(R.id.webview_verify)
                        ?.loadUrl(fragment.mainViewModel.verifyUrl())
                    fragment.shareDialog?.show()
                    if (fragment.retryCount >= 3) {
                        fragment.mainActivity?.let {
                            MainActivity.showNoticeDialog(
                                it,
                                fragment.getString(
                                    R.string.notice_title
                                ),
                                fragment.getString(R.string.error_show_dialog_verify_many_times)
                            )
                        }
                    }
                }
            }
            10 -> {
                val loadCookieSuccess = t as Boolean?
                if (loadCookieSuccess == true) fragment.mainActivity?.loadWebCookies()
            }
            11 -> {
                val moviePageData = t as MovieData?
                if (moviePageData != null && fragment.mainViewModel.isShowingPlayer.value != true) {
                    fragment.suggestionAdapter?.isLoaded = true
                    val data = moviePageData.data ?: ArrayList()
                    // A missing page number counts as page 1, and missing data becomes an empty
                    // list. So addPage is still called and isLoaded is still set.
                    fragment.suggestionAdapter?.addPage(
                        moviePageData.currentPage?.toInt() ?: 1,
                        data
                    )

                    // With no adapter, itemCount counts as 0, so goneIf(true) is applied to both
                    // the title and the list.
                    val emptyData =
                        (fragment.suggestionAdapter?.itemCount ?: 0) == 0
                    fragment.requireView().findViewById<TextView>(R.id.tv_suggest)
                        .goneIf(emptyData)
                    fragment.requireView().findViewById<RecyclerView>(R.id.rcv_movies_suggest)
                        .goneIf(emptyData)
                }
            }
            12 -> {
                val messageDialogError = t as Error?
                if (messageDialogError != null) fragment.mainActivity?.showErrorDialog(
                    messageDialogError
                )
            }
            13 -> {
                @Suppress("UNCHECKED_CAST")
                val playLists = t as MutableList<PlayListData?>?
                if (playLists != null) {
                    // The sheet is created the first time a non-null list arrives, and its
                    // playListManager is set only then. Later lists go to the same sheet through
                    // setPlayLists.
                    if (fragment.playlistSheet == null) {
                        fragment.playlistSheet = PlayListBottomSheetFragment(
                            fragment.getString(R.string.play_list_bottom_sheet_header_title_add)
                        )
                        fragment.playlistSheet?.playListManager = fragment.playlistListener
                    }
                    fragment.playlistSheet?.setPlayLists(playLists)
                }
            }
            14 -> {
                val showAds = t as AdData?
                if (showAds != null) {
                    // Each manager is built only once, from the first AdData received, so later
                    // AdData values are not passed to a manager that already exists. While
                    // mainActivity is null nothing is built, and the next emission tries again.
                    if (fragment.bannerAdManager == null) {
                        fragment.mainActivity?.let {
                            fragment.bannerAdManager =
                                BannerAdManager(it, fragment.mainViewModel.adTestMode)
                            fragment.bannerAdManager?.setListener(fragment.refreshListener)
                            fragment.bannerAdManager?.setAdData(showAds)
                        }
                    }

                    if (fragment.interstitialManager == null) {
                        fragment.mainActivity?.let {
                            fragment.interstitialManager =
                                AdInterstitialManager(it).apply {
                                    listener = fragment.timeoutListener
                                    adData = showAds
                                }

                        }
                    }
                }
            }
            15 -> {
                val showApplovin = t as Boolean?
                if (showApplovin == true && fragment.mainViewModel.adData.value?.applovinData != null) {
                    fragment.bannerAdManager?.loadAds()
                    fragment.interstitialManager?.loadApplovin()
                }
            }
            16 -> {
                val showIronSource = t as Boolean?
                if (showIronSource == true && fragment.mainViewModel.adData.value?.ironSourceData != null) {
                    val bannerManager = fragment.bannerAdManager
                    // Create the IronSource banner only once, while banners are enabled and not released
                    if (bannerManager != null && bannerManager.isBannerEnabled && bannerManager.ironSourceBanner == null && !bannerManager.isReleased) {
                        // The IronSource banner is created at SMART size only when a banner id is
                        // configured. The listener is attached before loadBanner, so the callbacks
                        // of this load reach bannerManager.
                        if (bannerManager.adConfig?.ironSourceData?.ironSourceBannerId != null) {
                            val bannerLayout = IronSource.createBanner(bannerManager.activity, ISBannerSize.SMART)
                            bannerManager.ironSourceBanner = bannerLayout
                            bannerLayout?.setBannerListener(bannerManager.ironSourceBannerListener)
                            IronSource.loadBanner(bannerManager.ironSourceBanner)
                        }
                    }
                    // The IronSource interstitial is requested whether or not a banner was created
                    // above.
                    fragment.interstitialManager?.loadIronSource()
                }
            }
            17 -> {
                val showUnity = t as Boolean?
                if (showUnity == true) {
                    // Unlike the other ad networks, this branch does not check
                    // mainViewModel.adData before loading.
                    fragment.bannerAdManager?.loadUnityBanner()
                    fragment.interstitialManager?.loadUnity()
                }
            }
            18 -> {
                val showVungle = t as Boolean?
                if (showVungle == true && fragment.mainViewModel.adData.value?.vungleData?.vungleInterstitialId != null) fragment.interstitialManager?.loadVungle()
            }
            19 -> {
                val resetAd = t as Boolean?
                if (resetAd == true) {
                    // The banner container is hidden before both managers are reset. The lookup is
                    // nullable, so a layout without the container is skipped.
                    fragment.requireView()
                        .findViewById<RelativeLayout?>(R.id.banner_ad_container)?.gone()
                    fragment.bannerAdManager?.resetAds()
                    fragment.interstitialManager?.resetAds()
                }
            }
            20 -> {
                val comment = t as GetCommentResponse?
                fragment.requireView().findViewById<ProgressBar>(R.id.loading_more_comment)
                    .gone()
                fragment.requireView().findViewById<ProgressBar>(R.id.loading_refresh_comment)
                    .gone()
                fragment.requireView().findViewById<ConstraintLayout>(R.id.comment_layout)
                    .visible()
                fragment.loadingMoreComments = false
                if (comment != null) {
                    if (comment.currentPage != null && comment.totalPage != null) {
                        // commentPage takes the page number from the response. If either page
                        // field is missing, it keeps its earlier value, and that value still
                        // decides below whether the list is replaced or appended to.
                        fragment.commentPage = comment.currentPage
                        // goneIf receives true once the last page is reached. For example, page 2
                        // of 5 gives false, while page 5 of 5, or a currentPage past totalPage,
                        // gives true.
                        val canLoadMoreComment =
                            comment.currentPage.toInt() >= comment.totalPage.toInt()
                        fragment.requireView()
                            .findViewById<RelativeLayout>(R.id.btn_load_more_comment)
                            .goneIf((canLoadMoreComment))
                    }
                    comment.comments?.let { newItems ->
                        if (fragment.commentPage == 1) {
                            fragment.commentAdapter?.let { commentAdapter ->
                                commentAdapter.comments = newItems
                                for (item in newItems) {
                                    if (!commentAdapter.commentMap.containsKey(item.id)) {
                                        commentAdapter.commentMap[item.id] = item
                                    }
                                }
                                commentAdapter.notifyDataSetChanged()
                            }
                        } else {
                            fragment.commentAdapter?.let { commentAdapter ->
                                // Append only comments that are not shown yet
                                for (item in newItems) {
                                    if (!commentAdapter.commentMap.containsKey(item.id)) {
                                        commentAdapter.commentMap[item.id] = item
                                        commentAdapter.comments.add(item)
                                    }
                                }
                                commentAdapter.notifyDataSetChanged()
                            }
                        }
                    }
                }
                // This visibility update runs even for a null response, and it is tied to the
                // adapter's current item count.
                fragment.commentAdapter?.let { commentAdapter ->
                    fragment.requireView().findViewById<ConstraintLayout>(R.id.cl_comment_action)
                        .goneIf(commentAdapter.itemCount == 0)
                }
            }
            21 -> {
                val postCommentSuccess = t as PostCommentResponse?
                fragment.setCommentEnabled(true)
                fragment.requireView().findViewById<EditText>(R.id.edt_comment).setText("")
                if (postCommentSuccess != null) {
                    // The comment is built locally from the response and is not fetched again. The
                    // name comes from shared preferences under user_name_key, with "" as the
                    // default, and the avatar fields come from userInfo, which may be null.
                    val newComment = CommentData(
                        postCommentSuccess.id,
                        fragment.mainViewModel.prefs.sharedPreferences.getString(
                            "user_name_key",
                            ""
                        ),
                        fragment.mainViewModel.userInfo.value?.avatarUrl,
                        fragment.mainViewModel.userInfo.value?.avatarFrameUrl,
                        postCommentSuccess.comment,
                        postCommentSuccess.createdAt,
                        postCommentSuccess.totalLike,
                        0,
                        postCommentSuccess.isLike,
                        false
                    )
                    // addComment is given the new item, then cl_comment_action visibility is
                    // recomputed from the adapter's new count.
                    fragment.commentAdapter?.addComment(newComment)
                    fragment.commentAdapter?.let { commentAdapter ->
                        fragment.requireView()
                            .findViewById<ConstraintLayout>(R.id.cl_comment_action)
                            .goneIf(commentAdapter.itemCount == 0)
                    }
                }
            }
            22 -> {
                // This branch does the same indicator reset as branch 20 and ignores the observed
                // value. It leaves the comment list and the load-more button as they were.
                fragment.requireView().findViewById<ProgressBar>(R.id.loading_more_comment)
                    .gone()
                fragment.requireView().findViewById<ProgressBar>(R.id.loading_refresh_comment)
                    .gone()
                fragment.requireView().findViewById<ConstraintLayout>(R.id.comment_layout)
                    .visible()
                fragment.loadingMoreComments = false
            }
            23 -> {
                val errorPostCommentResponse = t as Error?
                fragment.setCommentEnabled(true)
                if (errorPostCommentResponse != null) fragment.mainActivity?.showErrorDialog(
                    errorPostCommentResponse
                )
            }
            else -> {
                // A true value selects position 0 of follow_spinner and false selects position 1.
                // A null value, or a missing spinner in the layout, leaves the selection as it is.
                val hideMovie = t as Boolean?
                if (hideMovie != null) {
                    if (hideMovie) fragment.requireView().findViewById<AppCompatSpinner>(R.id.follow_spinner)
                        .setSelection(0)
                    else fragment.requireView().findViewById<AppCompatSpinner>(R.id.follow_spinner)
                        .setSelection(1)
                }
            }
        }
    }
}
