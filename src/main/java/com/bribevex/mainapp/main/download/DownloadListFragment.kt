/*
 * Lists completed offline downloads, lets the user search and sort them, and plays either a
 * download or a local file picked from storage. loadDownloads reads the download index into
 * videoList, which is the unfiltered source. It then gives the adapter a sorted copy.
 * searchDownloads filters that list and sortListener re-sorts it, both through sortVideos.
 * Playback goes to PlayerActivity: a picked file sets pendingPlay, and onResume starts it once the
 * picker returns. Banner ad activity follows the fragment's hidden and paused state.
 */
package com.bribevex.mainapp.main.download

import android.app.Dialog
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.provider.OpenableColumns
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.activity.result.contract.ActivityResultContracts
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.google.android.exoplayer2.offline.Download
import com.google.android.exoplayer2.util.Util
import com.google.firebase.analytics.FirebaseAnalytics
import com.ironsource.mediationsdk.IronSource
import com.bribevex.R
import com.bribevex.base.ui.BaseFragment
import com.bribevex.mainapp.main.MainActivity
import com.bribevex.mainapp.main.bottomsheet.filter.FilterBottomSheetDialogFragment
import com.bribevex.mainapp.main.player.PlayerActivity
import java.io.File
import unnamed.BannerAdManager
import unnamed.ComponentScopes
import unnamed.ContentAdapter
import unnamed.DownloadItem
import unnamed.DownloadListClickListener
import unnamed.DownloadListHolder
import unnamed.DownloadStorage
import unnamed.FilterData
import unnamed.FragmentLazyInitializer
import unnamed.KeywordTextWatcher
import unnamed.MainTab
import unnamed.MovieViewModel
import unnamed.ViewModelFactoryInitializer
import unnamed.showOrHideBanner

class DownloadListFragment : BaseFragment() {

    var mainActivity: MainActivity? = null
    /**
     * This holds the content Uri from the file picker, and it is played only when selectedVideo is
     * null.
     */
    var localVideoUri: Uri? = null
    /**
     * When this is set, playSelectedVideo plays it and ignores localVideoUri.
     */
    var selectedVideo: DownloadItem? = null
    /**
     * This is set when a file is picked and is consumed once by the next onResume.
     */
    var pendingPlay = false
    var sortDialog: Dialog? = null
    var adapter: ContentAdapter? = null
    var sortCondition: FilterData? = null
    var filterSheet: FilterBottomSheetDialogFragment? = null
    var isFirstLoad = false
    var bannerAdManager: BannerAdManager? = null
    /**
     * The full list from the last load; search and sort always start from it, never from the
     * adapter's current rows.
     */
    var videoList: ArrayList<DownloadItem> = arrayListOf()
    private val viewModelLazy = lazy(LazyThreadSafetyMode.NONE, FragmentLazyInitializer(this, 4))
    private val viewModelFactoryLazy = lazy(
        LazyThreadSafetyMode.NONE,
        ViewModelFactoryInitializer(ComponentScopes.getScope(this), this, 3)
    )

    private val itemListener = DownloadListHolder(this)

    /**
     * A cancelled pick delivers null and changes nothing. Clearing selectedVideo makes
     * playSelectedVideo fall through to the picked Uri.
     */
    val pickFileLauncher =
        registerForActivityResult(ActivityResultContracts.GetContent()) { uri ->
            uri?.let {
                localVideoUri = it
                selectedVideo = null
                pendingPlay = true
            }
        }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.fragment_download_list, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {

        super.onViewCreated(view, savedInstanceState)
        // An analytics event is logged each time the view is created, not only on the first visit.
        FirebaseAnalytics.getInstance(requireContext())
            .logEvent("open_downloaded", null)
        mainActivity = activity as MainActivity
        mainActivity?.setBottomNavVisible(false)
        requireView().findViewById<ConstraintLayout>(R.id.user_avatar).setOnClickListener {
            // Clearing the flag means the next onResume starts no playback.
            pendingPlay = false
            mainActivity!!.openUserFragment(fragmentTag = TAG, parentFragmentManager)
        }
        requireView().findViewById<ImageView>(R.id.button_search).setOnClickListener {
            // Search opens only while this fragment is the activity's current one; onHiddenChanged
            // restores that tag when the fragment is shown again.
            if (mainActivity!!.currentFragmentTag == TAG) {
                mainActivity!!.openSearchFragment(fragmentTag = TAG, parentFragmentManager)
            }
        }
        requireView().findViewById<View>(R.id.btn_open_file).setOnClickListener(DownloadListClickListener(this, 1))
        // Each string in the resource array becomes one sort option. first() throws if the array
        // is empty.
        val sortConditionLst =
            resources.getStringArray(R.array.download_video_sort_conditions).map { FilterData(it) }
                .toMutableList()
        // The first option is checked and becomes the initial sort, so sortVideos uses its label
        // from the first load.
        sortCondition = sortConditionLst.first().also { it.isChecked = true }
        filterSheet =
            FilterBottomSheetDialogFragment(sortConditionLst, sortListener, false)
        requireView().findViewById<TextView>(R.id.tv_sort_condition).let { tv ->
            tv.text = sortCondition?.label ?: ""
        }
        requireView().findViewById<RelativeLayout>(R.id.rl_sort).setOnClickListener {
            filterSheet?.show(parentFragmentManager, "sort")
            filterSheet?.setTitle(getString(R.string.order_label))
        }

        val recyclerView: RecyclerView = requireView().findViewById(R.id.rcv_downloaded_video)
        recyclerView.layoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)
        adapter = ContentAdapter(requireContext(), 3).also {
            it.extra = itemListener
        }
        requireView().findViewById<RecyclerView>(R.id.rcv_downloaded_video).adapter =
            adapter
        requireView().findViewById<EditText>(R.id.edt_search).addTextChangedListener(
            KeywordTextWatcher(this, 2)
        )
        requireView().findViewById<SwipeRefreshLayout>(R.id.refresh_data).setOnRefreshListener {
            // The spinner is cleared at once, and loadDownloads clears it again when it finishes.
            requireView().findViewById<SwipeRefreshLayout>(R.id.refresh_data).isRefreshing =
                false
            loadDownloads()
        }

        getViewModel().userInfo.observe(viewLifecycleOwner, Observer {
            it ?: return@Observer
        })
        getViewModel().adNetworkData.observe(viewLifecycleOwner, Observer {
            it ?: return@Observer
        })
        getViewModel().unityStarted.observe(viewLifecycleOwner, Observer {
            it ?: return@Observer
        })
        getViewModel().ironSourceStarted.observe(viewLifecycleOwner, Observer {
            it ?: return@Observer
        })
        getViewModel().appLovinStarted.observe(viewLifecycleOwner, Observer {
            it ?: return@Observer
        })
        getViewModel().appLovinStarted.observe(viewLifecycleOwner, Observer {
            it ?: return@Observer
        })
        // The banner is shown when isAdDisabled is false and hidden when it is true.
        getViewModel().isAdDisabled.observe(viewLifecycleOwner, Observer {
            mainActivity?.showOrHideBanner(!it)
        })
        loadDownloads()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        bannerAdManager?.destroy()
        // A null token removes every pending callback and message on the handler, so none of them
        // run after the view is gone.
        handler.removeCallbacksAndMessages(null)
        IronSource.removeInterstitialListener()
        mainActivity?.adManager?.release()
    }

    fun loadDownloads() {
        val downloads = mutableListOf<DownloadItem>()
        // Only downloads in STATE_COMPLETED are read; in-progress and failed ones are not listed.
        val cursor = DownloadStorage.getDownloadManager(requireContext()).downloadIndex
            .getDownloads(Download.STATE_COMPLETED)
        while (cursor.moveToNext()) {
            val download = cursor.download
            // The request data is decoded as UTF-8 and used both as the folder name and as the
            // text that search matches.
            val videoId = Util.fromUtf8Bytes(download.request.data)

            // Each completed download is stored in a folder named after its request data
            val dir = File(
                DownloadStorage.getDownloadDirectory(requireContext()),
                videoId
            )
            // The first file in the folder is taken as the row's thumbnail, and listFiles gives no
            // ordering. A missing or empty folder leaves playUri null.
            val playUri = if (dir.exists() && dir.isDirectory) {
                dir.listFiles()?.firstOrNull()?.let { Uri.fromFile(it) }
            } else null

            downloads.add(DownloadItem(download, playUri))
        }
        cursor.close()

        // videoList keeps index order, and the adapter receives a sorted copy.
        videoList = ArrayList(downloads)
        adapter?.let {
            it.result = sortVideos(downloads)
            it.notifyDataSetChanged()
        }
        // requireView throws if this runs after the view has been destroyed.
        requireView().findViewById<SwipeRefreshLayout>(R.id.refresh_data).isRefreshing =
            false
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        // isHidden holds the same value as the hidden parameter here.
        if (!isHidden) {
            mainActivity?.currentFragmentTag = TAG
            mainActivity?.setBottomNavVisible(false)
            mainActivity?.selectTab(MainTab.DOWNLOAD_TAB)
            bannerAdManager?.onResume()
        } else {
            // The banner stays inactive while the fragment is hidden; onResume only reactivates it
            // when the fragment is visible.
            bannerAdManager?.isActive = false
        }
    }

    override fun onPause() {
        super.onPause()
        if (!isHidden) {
            bannerAdManager?.isActive = false
        }
    }

    override fun onResume() {
        super.onResume()
        // Start the playback that was requested before the fragment resumed
        if (pendingPlay) {
            pendingPlay = false
            // After a file pick, selectedVideo is null, so this plays localVideoUri.
            playSelectedVideo()
        }
        if (!isHidden) {
            bannerAdManager?.onResume()
        }
    }

    fun getViewModel(): MovieViewModel {
        return viewModelLazy.value as MovieViewModel
    }

    val viewModel: MovieViewModel
        /**
         * JvmName stops the property getter from clashing with the explicit getViewModel function
         * on the JVM.
         */
        @JvmName("viewModelProperty") get() = getViewModel()

    /** Shows the downloads whose title contains the keyword (all of them for a blank one), in the chosen order. */
    fun searchDownloads(keyword: String) {
        // For example, the keyword " ab " is trimmed to "ab" and matches request data "MyAB_clip"
        // regardless of case.
        val found = videoList.filter {
            keyword.isBlank() || Util.fromUtf8Bytes(it.download.request.data).contains(keyword.trim(), ignoreCase = true)
        }
        adapter?.let {
            it.result = sortVideos(found)
            it.notifyDataSetChanged()
        }
    }

    /**
     * Only one video is started: selectedVideo first with play type 1 and its download id,
     * otherwise the picked Uri with play type 2. With neither set, nothing happens.
     */
    fun playSelectedVideo() {
        selectedVideo?.let { video ->
            val intent =
                Intent(context, PlayerActivity::class.java).apply {
                    putExtra("key_play_type", 1)
                    putExtra(
                        "key_video_downloaded_id",
                        video.download!!.request.id
                    )
                }
            startActivity(intent)
            return
        }
        localVideoUri?.let { uri ->
            val intent =
                Intent(context, PlayerActivity::class.java).apply {
                    putExtra("key_play_type", 2)
                    putExtra(
                        "key_movie_url",
                        uri.toString()
                    )

                    // The display name comes from the first row of the provider query, and a null
                    // cursor gives an empty name.
                    val movieName = context?.contentResolver?.query(uri, null, null, null, null)?.use { cursor ->
                        val nameIndex = cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME)
                        cursor.moveToFirst()
                        cursor.getString(nameIndex)
                    } ?: ""

                    putExtra(
                        "key_movie_name",
                        movieName
                    )
                    putExtra("key_episode_name", "")
                    putExtra("key_thumbnail_url", "")
                }
            startActivity(intent)
        }
    }

    /**
     * The filter sheet calls this, and nothing happens unless isChange is true. If no option is
     * checked, the previous condition is kept. The full videoList is re-sorted, so rows hidden by
     * an earlier search come back, and the list scrolls to the top.
     */
    private val sortListener = { listFilter: MutableList<*>, isChange: Boolean ->
        val filterList = listFilter.filterIsInstance<FilterData>()
        if (isChange) {
            sortCondition =
                filterList.firstOrNull { it.isChecked == true } ?: sortCondition
            requireView().findViewById<TextView>(R.id.tv_sort_condition).apply {
                text = sortCondition?.label ?: ""
            }

            adapter!!.result = sortVideos(videoList)
            adapter!!.notifyDataSetChanged()

            requireView().findViewById<RecyclerView>(R.id.rcv_downloaded_video)
                .scrollToPosition(0)
        }
    }
    /**
     * The no-argument Handler is bound to the looper of the thread that creates the fragment.
     */
    private val handler = Handler()



    val filterListener = { _: MutableList<*>, _: Boolean ->
    }

    /**
     * "A->Z" and "Z->A" compare request ids as strings, so the order is case-sensitive and "B"
     * sorts before "a". Any other label, including a null sortCondition, sorts by the first number
     * in the id. For example, "ep10", "ep2" and "ep2.5" give the keys 10, 2 and 2.5, so the order
     * is ep2, ep2.5, ep10. Ids with no number give a null key, and compareBy puts those first.
     */
    fun sortVideos(videos: List<DownloadItem>): MutableList<DownloadItem> {
        return when (sortCondition?.label) {
            "A->Z" -> videos.sortedBy { it.download?.request?.id }.toMutableList()
            "Z->A" -> videos.sortedByDescending { it.download?.request?.id }.toMutableList()
            else -> videos.sortedWith(compareBy {
                // The regex returns only the first match, so "1.5x2" yields 1.5. A null id becomes
                // the string "null", which contains no digits.
                Regex("""\d+\.\d+|\d+""").find(it.download?.request?.id.toString())?.value?.toDoubleOrNull()
            }).toMutableList()
        }
    }
    companion object {
        val TAG: String = DownloadListFragment::class.java.name
        /**
         * The walk is depth-first, so children are removed before their directory, because
         * File.delete fails on a non-empty directory. The results of delete are ignored, and a
         * path that does not exist is left alone.
         */
        fun deleteRecursively(fileOrDirectory: File) {
            if (fileOrDirectory.exists()) {
                fileOrDirectory.listFiles()?.forEach { child ->
                    if (child.isDirectory) {
                        deleteRecursively(child)
                    } else {
                        child.delete()
                    }
                }
                fileOrDirectory.delete()
            }
        }
    }
}
