/*
 * Turns one click into one of many behaviours chosen by actionId, and casts receiver and argument
 * to the types that behaviour expects. Depending on the id, onClick dismisses dialogs, updates
 * adapter state, edits the cast queue, starts activities or sends requests. Request disposables
 * are added to the view model's composite disposable. The id and the two objects must match at
 * construction, because a mismatch only shows up as a ClassCastException when the click happens.
 * The companion helpers write a fixed log line and then start an activity, skipping a null intent.
 */
package unnamed

import android.app.Dialog
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.view.View
import android.widget.TextView
import android.widget.Toast
import androidx.fragment.app.Fragment
import com.google.android.exoplayer2.offline.DownloadService
import com.google.android.exoplayer2.util.Util
import com.google.android.gms.cast.MediaQueueItem
import com.google.android.material.snackbar.Snackbar
import com.inmobi.media.c8
import com.inmobi.media.o8
import com.ironsource.v7
import com.safedk.android.utils.Logger
import com.bribevex.R
import com.bribevex.base.api.model.AvatarData
import com.bribevex.base.api.model.CommentData
import com.bribevex.base.api.model.CountryRestrictionData
import com.bribevex.base.api.model.FrameData
import com.bribevex.base.api.model.PlayList
import com.bribevex.base.api.model.ReportCommentRequest
import com.bribevex.base.api.model.ReviewItem
import com.bribevex.base.api.model.SelectAvatarRequest
import com.bribevex.base.api.model.SelectFrameRequest
import com.bribevex.base.api.model.ServerData
import com.bribevex.base.datahandling.retrofitResponseToResult
import com.bribevex.mainapp.cast.ExpandedControlsActivity
import com.bribevex.mainapp.main.MainActivity
import com.bribevex.mainapp.main.bottomsheet.playlist.PlayListBottomSheetFragment
import com.bribevex.mainapp.main.changepassword.ChangePasswordFragment
import com.bribevex.mainapp.main.detail.DetailFragment
import com.bribevex.mainapp.main.download.DownloadListFragment
import com.bribevex.mainapp.main.editprofile.EditProfileFragment
import com.bribevex.mainapp.main.favorites.FavoritesFragment
import com.bribevex.mainapp.main.filter.FilterFragment
import com.bribevex.mainapp.main.forgotpassword.ForgotPasswordFragment
import com.bribevex.mainapp.main.home.HomeFragment
import com.bribevex.mainapp.main.player.PlayerActivity
import com.bribevex.mainapp.main.search.SearchFragment
import com.bribevex.mainapp.main.store.StoreFragment
import com.bribevex.mainapp.service.PlayerDownloadService
import java.io.File

/**
 * receiver and argument have no fixed type, so each branch casts them itself. A null argument is
 * accepted only where the branch casts to a nullable type, as in branch 5; elsewhere a null
 * argument fails the cast when the view is clicked.
 */
class ActionClickListener(val actionId: Int, val receiver: Any, val argument: Any?) : View.OnClickListener {
    override fun onClick(view: View) {
        // Ids 0 to 17 are matched explicitly. Any other value falls through to the avatar branch
        // at the end, so an unknown id still runs code there.
        when (actionId) {
            0 -> {
                // The snackbar's action: the listener runs, then the snackbar closes.
                (argument as View.OnClickListener).onClick(view)
                (receiver as Snackbar).dismiss()
            }
            // Both of these branches hand the click to a static method of the receiver's class,
            // passing the receiver, the argument and the clicked view.
            1 -> o8.a(receiver as o8, argument as c8, view)
            2 -> v7.b(receiver as v7, argument as v7.b, view)
            3 -> {
                val adapter = receiver as ContentAdapter
                val option = argument as CastOption
                // The branch does nothing when the adapter's extra is null, so the cast dialog
                // stays open.
                val handler = adapter.extra as CastActionListener? ?: return
                val action = option.castAction
                val remoteMediaClient = handler.remoteMediaClient
                // Kind 0 means the options came from DetailFragment, and any other kind means
                // PlayerActivity. Both paths edit the queue in the same way and differ only in
                // where the media info comes from and what CAST_NOW does afterwards.
                when (handler.kind) {
                    0 -> run castFromDetail@{
                        // The dialog is dismissed first, so it closes even on the early returns
                        // below.
                        handler.dialog.dismiss()
                        val fragment = handler.owner as DetailFragment
                        // PLAY_ON_PHONE keeps playback local by setting location 1 and resuming
                        // the local player, and nothing is sent to the cast queue.
                        if (action == CastAction.PLAY_ON_PHONE) {
                            fragment.playbackLocation = 1
                            fragment.player?.playWhenReady = true
                            return@castFromDetail
                        }
                        val queueManager = CastManager.getInstance(fragment.requireContext())
                        // The item autoplays, and with a preload time of 20.0 it starts buffering
                        // that many seconds before the item ahead of it ends.
                        val item = MediaQueueItem.Builder(fragment.buildCastMediaInfo()).setAutoplay(true)
                            .setPreloadTime(20.0).build()
                        val items = mutableListOf(item)
                        val message: String?
                        if (queueManager.getItemCount() == 0) {
                            remoteMediaClient.queueLoad(items.toTypedArray(), 0, 0, null)
                            message = null
                        } else {
                            // -1 is used when the queue manager reports no current item.
                            val currentItemId = queueManager.currentItem?.itemId ?: -1
                            // Ordinal 0 plays at once, 1 plays next, 2 appends to the queue.
                            when (action.ordinal) {
                                0 -> {
                                    remoteMediaClient.queueInsertAndPlayItem(item, currentItemId, null)
                                    message = null
                                }
                                1 -> {
                                    // If the current item is the last one, for example index 4 of
                                    // 5 items, playing next is the same as appending. Otherwise
                                    // the item is inserted before the one at currentIndex + 1.
                                    val currentIndex = queueManager.indexOfItemId(currentItemId)
                                    if (currentIndex == queueManager.getItemCount() - 1) {
                                        remoteMediaClient.queueAppendItem(item, null)
                                    } else {
                                        // When no item id can be read at the next index, the
                                        // branch returns with nothing inserted and no toast shown.
                                        val nextItemId = queueManager.getMediaQueue()
                                            ?.getItemAtIndex(currentIndex + 1, true)?.itemId
                                            ?: return@castFromDetail
                                        remoteMediaClient.queueInsertItems(items.toTypedArray(), nextItemId, null)
                                    }
                                    message = fragment.getString(R.string.message_add_to_next)
                                }
                                2 -> {
                                    remoteMediaClient.queueAppendItem(item, null)
                                    message = fragment.getString(R.string.message_add_to_queue)
                                }
                                else -> return@castFromDetail
                            }
                        }
                        // Only the play-next and add-to-queue cases set a message, so an immediate
                        // play shows no toast.
                        if (!message.isNullOrBlank()) {
                            Toast.makeText(fragment.context, message, Toast.LENGTH_SHORT).show()
                        }
                        // CAST_NOW also opens the expanded controls screen from the fragment
                        // through the extension helper below.
                        if (action == CastAction.CAST_NOW) {
                            fragment.startFragmentActivity(Intent(fragment.context, ExpandedControlsActivity::class.java))
                        }
                    }
                    else -> run castFromPlayer@{
                        handler.dialog.dismiss()
                        val activity = handler.owner as PlayerActivity
                        if (action == CastAction.PLAY_ON_PHONE) {
                            activity.playbackLocation = 1
                            activity.player?.playWhenReady = true
                            return@castFromPlayer
                        }
                        val queueManager = CastManager.getInstance(activity)
                        // Here the media info comes from the activity's own builder rather than
                        // from the fragment's.
                        val item = MediaQueueItem.Builder(activity.buildMediaInfo()).setAutoplay(true)
                            .setPreloadTime(20.0).build()
                        val items = mutableListOf(item)
                        val message: String?
                        if (queueManager.getItemCount() == 0) {
                            remoteMediaClient.queueLoad(items.toTypedArray(), 0, 0, null)
                            message = null
                        } else {
                            val currentItemId = queueManager.currentItem?.itemId ?: -1
                            when (action.ordinal) {
                                0 -> {
                                    remoteMediaClient.queueInsertAndPlayItem(item, currentItemId, null)
                                    message = null
                                }
                                1 -> {
                                    val currentIndex = queueManager.indexOfItemId(currentItemId)
                                    if (currentIndex == queueManager.getItemCount() - 1) {
                                        remoteMediaClient.queueAppendItem(item, null)
                                    } else {
                                        val nextItemId = queueManager.getMediaQueue()
                                            ?.getItemAtIndex(currentIndex + 1, true)?.itemId
                                            ?: return@castFromPlayer
                                        remoteMediaClient.queueInsertItems(items.toTypedArray(), nextItemId, null)
                                    }
                                    message = activity.getString(R.string.message_add_to_next)
                                }
                                2 -> {
                                    remoteMediaClient.queueAppendItem(item, null)
                                    message = activity.getString(R.string.message_add_to_queue)
                                }
                                else -> return@castFromPlayer
                            }
                        }
                        if (!message.isNullOrBlank()) {
                            Toast.makeText(activity, message, Toast.LENGTH_SHORT).show()
                        }
                        // From the player, CAST_NOW opens the expanded controls and then finishes
                        // the player activity, so it is removed from the back stack.
                        if (action == CastAction.CAST_NOW) {
                            startContextActivity(activity, Intent(activity, ExpandedControlsActivity::class.java))
                            activity.finish()
                        }
                    }
                }
            }
            4 -> {
                val activity = receiver as MainActivity
                val updateUrl = argument as String
                // The notice dialog is closed before the link opens.
                activity.noticeDialog?.dismiss()
                try {
                    // The update link opens in any app that can view it. If none can, the store
                    // details page for this package is opened instead.
                    startContextActivity(activity, Intent("android.intent.action.VIEW", Uri.parse(updateUrl)))
                } catch (e: ActivityNotFoundException) {
                    startContextActivity(activity, Intent("android.intent.action.VIEW", Uri.parse("https://play.google.com/store/apps/details?id=" + activity.packageName)))
                }

                // The activity finishes after either start attempt.
                activity.finish()
            }
            5 -> {
                val activity = receiver as MainActivity
                val restriction = argument as CountryRestrictionData?
                activity.countryRestrictionDialog?.dismiss()
                // Nothing opens when the restriction data or its buy URL is null. A missing
                // handler for the URL is only logged. NEW_TASK is set on this intent, which the
                // update branch does not do.
                val url = restriction?.buyUrl
                if (url != null) {
                    try {
                        startContextActivity(activity, Intent("android.intent.action.VIEW", Uri.parse(url)).apply { flags = Intent.FLAG_ACTIVITY_NEW_TASK })
                    } catch (e: ActivityNotFoundException) {
                        e.printStackTrace()
                    }

                }
            }
            6 -> {
                val adapter = receiver as FilterAdapter
                val data = argument as FilterData
                // A selectable adapter works as multi-choice and reports the whole checked list
                // after each toggle. Otherwise it works as single choice: it reports one filter
                // and closes the sheet.
                if (adapter.selectable) {
                    data.isChecked = data.isChecked.not()
                    // The cast to MutableList depends on filter returning an ArrayList.
                    val selected = adapter.items.filter { it.isChecked } as MutableList<FilterData>
                    adapter.listener?.let { listener -> listener.sheet.listener?.onFiltersSelected(selected) }
                } else {
                    // Single choice first unchecks the first checked item, then toggles the tapped
                    // one. Tapping an item that is already checked therefore leaves it checked: it
                    // goes true, then false, then true again.
                    adapter.items.filter { it.isChecked }.firstOrNull()?.let { checked -> checked.isChecked = !checked.isChecked }
                    data.isChecked = data.isChecked.not()
                    adapter.listener?.let { listener ->
                        val sheet = listener.sheet
                        sheet.listener?.onFilterSelected(data)
                        sheet.dismiss()
                    }
                }

                // The list is redrawn in both modes, after the callbacks have run.
                adapter.notifyDataSetChanged()
            }
            7 -> {
                val fragment = receiver as PlayListBottomSheetFragment
                val playList = argument as PlayList
                fragment.deleteDialog?.dismiss()
                // The branch returns when the fragment has no handler. The handler's kind selects
                // the host whose view model deletes the playlist, and any kind above 4 is treated
                // as SearchFragment.
                val callback = fragment.playListManager as PlayListSelectHandler? ?: return
                when (callback.kind) {
                    0 -> (callback.host as MainActivity).viewModel.deleteUserPlayList(playList)
                    1 -> (callback.host as DetailFragment).mainViewModel.deleteUserPlayList(playList)
                    2 -> (callback.host as FavoritesFragment).mainViewModel.deleteUserPlayList(playList)
                    3 -> (callback.host as FilterFragment).mainViewModel.deleteUserPlayList(playList)
                    4 -> (callback.host as HomeFragment).movieViewModel.deleteUserPlayList(playList)
                    else -> (callback.host as SearchFragment).movieViewModel.deleteUserPlayList(playList)
                }
            }
            8 -> {
                val adapter = receiver as SubtitleAdapter
                val item = argument as SubtitleItem
                adapter.listener?.let { listener ->
                    val sheet = listener.sheet
                    val subtitles = sheet.subtitles
                    // indexOfFirst gives -1 when nothing is selected, and the indices check skips
                    // that case. Only the first selected subtitle is cleared before the tapped
                    // item is marked.
                    val selectedIndex = subtitles.indexOfFirst { it.selected }
                    if (selectedIndex in subtitles.indices) {
                        subtitles[selectedIndex].selected = false
                    }
                    item.selected = true
                    // The sheet's adapter is redrawn here, and this adapter is redrawn again after
                    // the let block, even when there is no listener.
                    sheet.adapter?.notifyDataSetChanged()
                    sheet.subtitleListener?.selectedSubtitle(item)
                }
                adapter.notifyDataSetChanged()
            }
            9 -> {
                val successDialog = receiver as Dialog
                val fragment = argument as ChangePasswordFragment
                successDialog.dismiss()
                // After the success dialog, popping the back stack leaves the fragment's screen.
                // Branches 14 and 15 follow the same pattern.
                fragment.mainActivity?.supportFragmentManager?.popBackStack()
            }
            10 -> {
                val dialog = receiver as Dialog
                val fragment = argument as DetailFragment
                dialog.dismiss()
                // The pending auto-play flag is cleared after the dialog closes, not before.
                fragment.autoPlayPending = false
            }
            11 -> {
                val fragment = receiver as DetailFragment
                val comment = argument as CommentData
                fragment.reportCommentDialog?.dismiss()
                // The comment is marked reported and redrawn before the request is sent. The list
                // therefore changes whatever the server answers.
                comment.report = true
                fragment.commentAdapter?.notifyDataSetChanged()
                // No request is sent when the comment has no id.
                comment.id?.let { id ->
                    val commentId = id.toLong()
                    // The body carries the user id and the detail item's id, with -1 used when no
                    // detail data is loaded.
                    val request = ReportCommentRequest(fragment.getMainViewModel().getUserId(), fragment.getDetailViewModel().detailLiveData.value?.id ?: -1)
                    val viewModel = fragment.getDetailViewModel()
                    val dataSource = viewModel.movieRepository.remoteDataSource
                    val result = dataSource.movieApi.postReportComment(commentId, request).retrofitResponseToResult()
                    // The helper subscribes with observer code 5, and the composite disposable
                    // keeps the resulting disposable.
                    val disposable = RequestHelpers.subscribeWithObserver(
                        viewModel, 5,
                        RequestHelpers.checkNotNullValue(RequestHelpers.applySchedulers(dataSource.schedulers, result), "movieApi.postReportComme\u2026lers.androidMainThread())"),
                        "movieRepository.postRepo\u2026th(LikeCommentObserver())"
                    )
                    viewModel.compositeDisposable.add(disposable)
                }
            }
            12 -> {
                val adapter = receiver as ContentAdapter
                val server = argument as ServerData
                // The branch returns when the adapter's extra is null.
                val listener = adapter.extra as DownloadServerListener? ?: return
                val fragment = listener.fragment
                // A restricted server only shows the country restriction dialog and leaves the
                // server dialog open.
                if (server.downloadRestriction) {
                    fragment.mainActivity?.showCountryRestrictionDialog()
                } else {
                    fragment.serverDownloadDialog?.dismiss()
                    // The chosen server is stored on the fragment before either path below, the
                    // interstitial or the direct download.
                    fragment.pendingDownloadServer = server
                    val ad = fragment.interstitialManager
                    // Show the interstitial first unless ads were removed; the download follows it.
                    if (ad != null && ad.isReady() && fragment.getMainViewModel().getRemoveAdsState().getValue() != true) {
                        // The fragment is marked paused before the ad is shown.
                        fragment.paused = true
                        fragment.interstitialManager?.show()
                    } else {
                        fragment.downloadEpisode()
                    }
                }
            }
            13 -> {
                val fragment = receiver as DownloadListFragment
                val video = argument as DownloadItem
                // The item is removed from the fragment's list and from the adapter's own list, so
                // both stay in step before the redraw.
                fragment.videoList.remove(video)
                fragment.adapter?.let { adapter ->
                    adapter.result.remove(video)
                    adapter.notifyDataSetChanged()
                }
                // The download service is asked to remove the download by its request id, with the
                // foreground flag set to false.
                DownloadService.sendRemoveDownload(fragment.requireContext(), PlayerDownloadService::class.java, video.downloadedVideo.request.id, false)
                // The request's data bytes, read as UTF-8, name a folder under both the download
                // directory and the temp directory. Both folders are deleted recursively.
                val downloadId = Util.fromUtf8Bytes(video.downloadedVideo.request.data)
                DownloadListFragment.deleteRecursively(File(DownloadStorage.getDownloadDir(fragment.requireContext()), downloadId))
                DownloadListFragment.deleteRecursively(File(DownloadStorage.getTempDir(fragment.requireContext()), downloadId))
                // The sort dialog is dismissed last, after the files are removed.
                fragment.sortDialog?.dismiss()
            }
            14 -> {
                val successDialog = receiver as Dialog
                val fragment = argument as EditProfileFragment
                successDialog.dismiss()
                fragment.mainActivity?.supportFragmentManager?.popBackStack()

            }
            15 -> {
                val successDialog = receiver as Dialog
                val fragment = argument as ForgotPasswordFragment
                successDialog.dismiss()
                fragment.mainActivity?.supportFragmentManager?.popBackStack()
            }
            16 -> {
                val item = receiver as ReviewItem
                val adapter = argument as ReviewAdapter
                // Nothing happens when the review has no post id.
                item.reviewPost?.id?.toInt()?.let { postId ->
                    val listener = adapter.reviewListener ?: return
                    val fragment = listener.fragment
                    // The confirm dialog is built once and kept on the fragment. Its layout, texts
                    // and cancel listener are set only on that first build.
                    if (fragment.dialog == null) {
                        fragment.dialog = Dialog(fragment.requireContext())
                        fragment.dialog?.requestWindowFeature(1)
                        fragment.dialog?.window?.setBackgroundDrawableResource(android.R.color.transparent)
                        fragment.dialog?.setContentView(R.layout.dialog_confirm)
                        fragment.dialog?.findViewById<TextView>(R.id.title)?.text = fragment.getString(R.string.dialog_report_review_post_title)
                        fragment.dialog?.findViewById<TextView>(R.id.description)?.text = fragment.getString(R.string.dialog_report_review_post_desc)
                        fragment.dialog?.findViewById<TextView>(R.id.btn_ok)?.text = fragment.getString(R.string.dialog_report_comment_button_report)
                        fragment.dialog?.findViewById<TextView>(R.id.btn_cancel)?.setOnClickListener(ReviewsClickListener(fragment, 2))
                    }
                    // The OK listener is replaced on every click, so it acts on the review tapped
                    // this time, not on the one from when the dialog was built.
                    fragment.dialog?.findViewById<TextView>(R.id.btn_ok)?.setOnClickListener(SwitchClickListener(fragment, item, postId, 5))
                    fragment.dialog?.show()
                }
            }
            17 -> {
                val fragment = receiver as StoreFragment
                val frame = argument as FrameData
                fragment.purchaseDialog?.dismiss()
                val viewModel = fragment.storeViewModel
                // The frame is set on the view model before the request is sent, even when it has
                // no id and no request follows.
                viewModel.frame = frame
                // The buy request is sent only when the frame has an id, which is narrowed with
                // toInt. Its observer uses code 0.
                frame.id?.let { id ->
                    val request = SelectFrameRequest(id.toInt())
                    val dataSource = viewModel.movieRepository.remoteDataSource
                    val result = dataSource.movieApi.postUserBuyFrame(request).retrofitResponseToResult()
                    val disposable = RequestHelpers.checkNotNullValue(RequestHelpers.applySchedulers(dataSource.schedulers, result), "movieApi.postUserBuyFram\u2026lers.androidMainThread())")
                        .subscribeWith(StoreRequestObserver(viewModel, 0))
                    // The composite disposable keeps the buy subscription.
                    viewModel.compositeDisposable.add(disposable)
                }
            }
            else -> {
                val adapter = receiver as AvatarFrameAdapter
                val avatar = argument as AvatarData
                // A missing listener skips the request, but the local selection below still
                // changes.
                val listener = adapter.extra as StoreItemListener?
                if (listener != null) {
                    avatar.id
                    avatar.url
                    // The select request needs both a listener and an avatar id. It carries the
                    // user id and uses observer code 2.
                    avatar.id?.let { id ->
                        val avatarId = id.toInt()
                        val fragment = listener.fragment
                        val viewModel = fragment.storeViewModel
                        val userId = fragment.mainViewModel.getUserId()
                        val request = SelectAvatarRequest(userId, avatarId)
                        val dataSource = viewModel.movieRepository.remoteDataSource
                        val result = dataSource.movieApi.postUserSelectAvatar(request).retrofitResponseToResult()
                        val disposable = RequestHelpers.checkNotNullValue(RequestHelpers.applySchedulers(dataSource.schedulers, result), "movieApi.postUserSelectA\u2026lers.androidMainThread())")
                            .subscribeWith(StoreRequestObserver(viewModel, 2))
                        viewModel.compositeDisposable.add(disposable)
                    }
                }
                // The previous avatar is cleared before the new one is marked in use, so tapping
                // the selected avatar again keeps it in use; the adapter then tracks it as selected.
                (adapter.selectedAvatar as AvatarData?)?.using = false
                avatar.using = true
                adapter.selectedAvatar = avatar
                // The redraw shows the new in-use state for both the old and the new avatar.
                adapter.notifyDataSetChanged()
            }
        }
    }

    companion object {

        @JvmStatic
        fun startContextActivity(receiver: Context, intent: Intent?) {
            Logger.d("SafeDK-Special|SafeDK: Call> Landroid/content/Context;->startActivity(Landroid/content/Intent;)V")
            if (intent != null) {
                receiver.startActivity(intent)
            }
        }


        @JvmStatic
        fun Fragment.startFragmentActivity(intent: Intent?) {
            Logger.d("SafeDK-Special|SafeDK: Call> Landroidx/fragment/app/Fragment;->startActivity(Landroid/content/Intent;)V")
            if (intent != null) {
                startActivity(intent)
            }
        }
    }
}
