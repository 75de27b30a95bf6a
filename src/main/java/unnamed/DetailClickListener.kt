/*
 * Routes clicks from the detail screen's buttons, dialogs and player controls to a DetailFragment.
 * A single listener class holds an integer actionId, fixed at construction, and that id selects
 * one branch of the when in onClick. Each branch reads and writes the fragment's fields directly:
 * it creates dialogs and bottom sheets kept on the fragment on first use and reuses them after,
 * toggles flags such as isWatchMode, isPaused and loadingMoreComments, and asks the fragment's
 * view models to load or post data. Some branches attach new instances of this class to the
 * dialogs they build, so the rating dialog's submit leads to action 21 and the user-name notice's
 * button leads to action 27. Votes and comments are posted through the repository's movieApi,
 * passed through applySchedulers and subscribeObserver, and the returned disposable is added to
 * the detail view model's compositeDisposable.
 */
package unnamed

import android.app.Dialog
import android.content.Context
import android.content.pm.ActivityInfo
import android.media.AudioManager
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.animation.AnimationUtils
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.SeekBar
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.widget.AppCompatRatingBar
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.app.ShareCompat
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.google.android.exoplayer2.ui.AspectRatioFrameLayout
import com.google.android.exoplayer2.ui.PlayerView
import com.bribevex.R
import com.bribevex.base.api.model.CommentRequest
import com.bribevex.base.api.model.VoteRequest
import com.bribevex.base.datahandling.retrofitResponseToResult
import com.bribevex.mainapp.main.bottomsheet.playlist.PlayListBottomSheetFragment
import com.bribevex.mainapp.main.detail.DetailFragment
import com.bribevex.mainapp.main.editprofile.EditProfileFragment

/**
 * Holds no state of its own apart from the fragment and the action id, so any number of instances
 * can point at the same fragment; the dialog builders below create fresh ones for actions 21 and
 * 27.
 */
class DetailClickListener(
    val fragment: DetailFragment, val actionId: Int
) : View.OnClickListener {
    /**
     * The branch depends on actionId alone; the clicked view is not read.
     */
    override fun onClick(view: View?) {
        when (actionId) {
            0 -> {
                fragment.confirmExitDialog?.dismiss()
            }
            1 -> {
                // Action 1 dismisses the same exit dialog as action 0, then also records the rate
                // flag and pops the back stack.
                fragment.confirmExitDialog?.dismiss()
                // Leaving after a video gives the rate dialog its chance when Home shows again.
                fragment.mainViewModel.preferences.sharedPreferences.edit().putBoolean("should_show_rate_app", true).apply()
                fragment.mainActivity?.supportFragmentManager?.popBackStack()
            }
            2 -> {
                fragment.mainActivity?.onBackPressed()
            }
            3 -> {
                // A missing movie detail counts as not favorite, so the tap then opens the
                // playlist sheet.
                val isFavorite = fragment.detailViewModel.movieDetail.value?.isFavorite ?: false
                if (isFavorite) {
                    fragment.detailViewModel.setFavorite(false, null)
                    // Only the favorite branch changes the icon here; the add path leaves the icon
                    // to whatever the playlist listener does.
                    fragment.requireView().findViewById<ImageView>(R.id.icon_favorite)
                        .setImageResource(R.drawable.ic_add)
                } else {
                    if (fragment.playlistSheet == null) {
                        // The sheet is built once per fragment and kept in playlistSheet, so its
                        // header title and listener are set only at first creation and reused on
                        // later taps.
                        fragment.playlistSheet = PlayListBottomSheetFragment(
                            fragment.getString(R.string.play_list_bottom_sheet_header_title_add)
                        ).apply {
                            listener = fragment.playlistListener
                        }
                    }
                    // The flag is set to true before show, so a repeated tap while it is true
                    // skips showing the sheet a second time. Only a failed show sets it back to
                    // false here.
                    if ((fragment.playlistSheet?.isShowing) != true) {
                        fragment.playlistSheet?.isShowing = true
                        // FragmentManager throws IllegalStateException when a transaction is
                        // committed after the host's state has been saved. It is caught and
                        // printed here, so the tap then does nothing and a later one may show it.
                        try {
                            fragment.playlistSheet?.show(
                                fragment.childFragmentManager,
                                fragment.playlistSheet?.tag ?: "playListBottomSheetDetail"
                            )
                        } catch (e: IllegalStateException) {
                            e.printStackTrace()
                            fragment.playlistSheet?.isShowing = false
                        }
                    }
                }
            }
            4 -> {
                fragment.detailViewModel.movieDetail.value?.id?.let {
                    // Runs only when the movie id is known; the id is converted with toInt and
                    // formatted into the share string, so an id of 123 produces the resource text
                    // filled with 123.
                    ShareCompat.IntentBuilder(fragment.requireContext())
                        .setType("text/plain").setText(
                            fragment.getString(
                                R.string.detail_link_share, it.toInt()
                            )
                        ).startChooser()
                }
            }
            5 -> {
                if (fragment.detailViewModel.movieDetail.value?.id != null) {
                    // The dialog is built on the first tap only; later taps show the same
                    // instance, so the rating bar keeps its last value between openings.
                    if (fragment.downloadDialog == null) {
                        fragment.downloadDialog = Dialog(fragment.requireContext()).apply {
                            requestWindowFeature(Window.FEATURE_NO_TITLE)
                        }
                        fragment.downloadDialog?.window?.setBackgroundDrawableResource(android.R.color.transparent)
                        // The dialog kept in downloadDialog holds the rating layout, and its
                        // submit button is wired to action 21, which reads the rating bar from
                        // this same dialog.
                        fragment.downloadDialog?.setContentView(R.layout.dialog_rate_anime)
                        fragment.downloadDialog?.findViewById<AppCompatRatingBar>(R.id.rating_bar)
                            ?.setOnRatingBarChangeListener(
                                RatingChangeListener(fragment)
                            )
                        fragment.downloadDialog?.findViewById<TextView>(R.id.btn_submit)
                            ?.setOnClickListener(DetailClickListener(fragment, 21))
                    }

                    fragment.downloadDialog?.show()
                }
            }
            6 -> {
                // Starts playback directly only when the episode list has exactly one entry; with
                // zero or several entries the tap does nothing.
                if (fragment.detailViewModel.episodes.value?.data?.size == 1) {
                    fragment.detailViewModel.episodes.value?.data!![0].apply {
                        this.serverData?.let {
                            // isPaused is cleared and the loading view shown before servers are
                            // prepared, unlike action 7, which prepares the first episode with
                            // isPaused set to true and no loading view.
                            fragment.isPaused = false
                            fragment.showPlayerLoading()
                            fragment.detailViewModel.prepareServers(
                                fragment.mainViewModel.serverCaches,
                                this,
                                it,
                                fragment.mainViewModel.serverConfig
                            )
                        }
                        // selectedServer is set to the single episode even when its serverData is
                        // null and no preparation ran.
                        fragment.detailViewModel.selectedServer = this
                    }
                }
            }
            7 -> {
                // Uses the first episode of a non-empty list; an empty or missing list skips the
                // call.
                if (!fragment.detailViewModel.episodes.value?.data.isNullOrEmpty()) {
                    fragment.detailViewModel.episodes.value?.data?.first()?.apply {
                        this.serverData?.let {
                            fragment.isPaused = true
                            fragment.detailViewModel.prepareServers(
                                fragment.mainViewModel.serverCaches,
                                this,
                                it,
                                fragment.mainViewModel.serverConfig
                            )
                        }
                    }
                }
            }
            8 -> {
                // Only acts when leaving download mode, so a repeated tap in watch mode restarts
                // no animations.
                if (!fragment.isWatchMode) {
                    fragment.isWatchMode = true
                    fragment.requireView().findViewById<TextView>(R.id.btn_watch_mode).setBackgroundColor(
                        ContextCompat.getColor(
                            fragment.requireContext(), R.color.btn_switch_episode_mode_active_bg
                        )
                    )
                    fragment.requireView().findViewById<TextView>(R.id.btn_download_mode).setBackgroundColor(
                        ContextCompat.getColor(
                            fragment.requireContext(), R.color.btn_switch_episode_mode_inactive_bg
                        )
                    )
                    // The episode list is made visible before its enter animation starts, so the
                    // slide-in is seen; the download list is animated out at the same time.
                    fragment.requireView().findViewById<RecyclerView>(R.id.rcv_episode).show()

                    val enter = AnimationUtils.loadAnimation(fragment.context, R.anim.left_enter)
                    fragment.requireView().findViewById<RecyclerView>(R.id.rcv_episode).startAnimation(enter)

                    val exit = AnimationUtils.loadAnimation(fragment.context, R.anim.right_exit)
                    // The exit animation carries ModeSwitchAnimationListener with action 1, which handles
                    // the download list when the animation ends.
                    exit.setAnimationListener(ModeSwitchAnimationListener(fragment, 1))
                    fragment.requireView().findViewById<RecyclerView>(R.id.rcv_download_episode).startAnimation(exit)
                }
            }
            9 -> {
                // Mirrors action 8: switchToDownloadMode runs only when watch mode is on, so a tap
                // in download mode changes nothing.
                if (fragment.isWatchMode) {
                    fragment.switchToDownloadMode()
                }
            }
            10 -> {
                //skip intro
                fragment.requireView().findViewById<TextView>(R.id.btn_skip_intro).visibility =
                    View.GONE
                // skipIntroTime is in seconds and seekTo takes milliseconds, so a skipIntroTime of
                // 85 seeks to 85000 ms; with no player the button is still hidden.
                fragment.player?.seekTo(fragment.skipIntroTime * 1000L)
            }
            11 -> {
                val playerControlView = fragment.requireView().findViewById<PlayerView>(R.id.exo_player)

                playerControlView.findViewById<SeekBar>(R.id.seekbar_change_volume)
                    .visible(
                        playerControlView.findViewById<SeekBar>(R.id.seekbar_change_volume).visibility == View.VISIBLE
                    )
                // Volume and maximum come from the music stream; without an audioManager the seek
                // bar keeps its previous values.
                fragment.audioManager?.let {
                    playerControlView.findViewById<SeekBar>(R.id.seekbar_change_volume)
                        .progress = it.getStreamVolume(AudioManager.STREAM_MUSIC)
                }
                fragment.audioManager?.let {
                    playerControlView.findViewById<SeekBar>(R.id.seekbar_change_volume)
                        .max = it.getStreamMaxVolume(AudioManager.STREAM_MUSIC)
                }
            }
            12 -> {
                val playerControlView = fragment.requireView().findViewById<PlayerView>(R.id.exo_player)
                // Toggles between zoom and fit; any mode other than zoom, such as fill, switches
                // to zoom.
                if (playerControlView.resizeMode == AspectRatioFrameLayout.RESIZE_MODE_ZOOM) {
                    playerControlView.resizeMode = AspectRatioFrameLayout.RESIZE_MODE_FIT
                } else {
                    playerControlView.resizeMode = AspectRatioFrameLayout.RESIZE_MODE_ZOOM
                }
            }
            13 -> {
                // Actions 13 and 14 both call togglePlayback, so two separate controls can share
                // the behavior.
                fragment.togglePlayback()
            }
            14 -> {
                fragment.togglePlayback()
            }
            15 -> {
                fragment.mainActivity?.let {
                    // Any requested orientation other than portrait leads to portrait, and
                    // portrait leads to sensor landscape; for example, user landscape switches to
                    // portrait.
                    fragment.applyOrientationLayout(if (it.requestedOrientation != ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) ActivityInfo.SCREEN_ORIENTATION_PORTRAIT else ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE)
                }
            }
            16 -> {
                //on player lock screen
                val playerControlView = fragment.requireView().findViewById<PlayerView>(R.id.exo_player)
                // The lock state is read from the bottom control bar's visibility, not stored
                // elsewhere, so the three control groups and the icon follow whatever visibility
                // that bar currently has.
                val isOpen =
                    playerControlView.findViewById<RelativeLayout>(R.id.rl_control_bottom).visibility == View.GONE
                if (isOpen) {
                    // The GONE branch sets the open-screen icon and passes false to visible() for
                    // all three control groups; any other visibility sets the lock icon and passes
                    // true.
                    playerControlView.findViewById<ImageView>(R.id.btn_lock_screen_icon)
                        .setImageResource(R.drawable.ic_open_screen_24)
                    playerControlView.findViewById<RelativeLayout>(R.id.rl_control_top).visible(false)
                    playerControlView.findViewById<RelativeLayout>(R.id.rl_control_bottom).visible(false)
                    playerControlView.findViewById<LinearLayout>(R.id.ll_control_center).visible(false)
                } else {
                    playerControlView.findViewById<ImageView>(R.id.btn_lock_screen_icon)
                        .setImageResource(R.drawable.ic_lock_screen_24)
                    playerControlView.findViewById<RelativeLayout>(R.id.rl_control_top).visible(true)
                    playerControlView.findViewById<RelativeLayout>(R.id.rl_control_bottom).visible(true)
                    playerControlView.findViewById<LinearLayout>(R.id.ll_control_center).visible(true)
                }
            }
            17 -> {
                //on player lock rotate
                fragment.mainActivity?.let {
                    val playerControlView = fragment.requireView().findViewById<PlayerView>(R.id.exo_player)
                    // Sensor landscape becomes user landscape with the locked-rotation icon; every
                    // other orientation, portrait included, becomes sensor landscape with the
                    // open-rotation icon.
                    if (it.requestedOrientation == ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE) {
                        it.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_USER_LANDSCAPE
                        playerControlView.findViewById<ImageView>(R.id.btn_lock_rotation_icon)
                            .setImageResource(R.drawable.ic_screen_lock_rotation_24)
                    } else {
                        it.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE
                        playerControlView.findViewById<ImageView>(R.id.btn_lock_rotation_icon)
                            .setImageResource(R.drawable.ic_screen_open_rotation_24)
                    }
                }
            }
            18 -> {
                //on back press
                fragment.mainActivity?.onBackPressed()
            }
            19 -> {
                // Episode selection is refreshed only for playerType 1; other player types ignore
                // the tap.
                if (fragment.playerType == 1) {
                    fragment.refreshEpisodeSelection()
                }
            }
            20 -> {
                // The same isShowing flag guards against a double show. A null sheet makes this do
                // nothing.
                if ((fragment.subtitlesSheet?.isShowing) != true) {
                    fragment.subtitlesSheet?.isShowing = true
                    fragment.subtitlesSheet?.show(
                        fragment.childFragmentManager,
                        fragment.subtitlesSheet?.tag ?: "subtitlesBottomSheetFragment"
                    )
                }
            }
            21 -> {
                // The dialog is dismissed first, but its rating bar is still read after dismissal
                // to get the score.
                fragment.downloadDialog?.dismiss()
                //vote here, on a scale of ten
                val rate = fragment.downloadDialog?.findViewById<AppCompatRatingBar>(R.id.rating_bar)
                    ?.let { (it.rating * 2).toInt() } ?: 0

                // The star rating is doubled and truncated, so 3.5 stars gives 7 and 0 stars gives
                // 0; a zero score sends no vote and shows no toast.
                if (rate != 0) {
                    // Without a context the vote is sent with the literal device id "device_id".
                    val deviceId = fragment.context?.let { getDeviceId(it) } ?: "device_id"
                    val viewModel = fragment.detailViewModel
                    viewModel.movieDetail.value?.id?.let {
                        val request = VoteRequest(rate, deviceId)
                        val dataSource = viewModel.movieRepository.dataSource
                        val result = dataSource.movieApi.postMovieVote(it.toInt(), request).retrofitResponseToResult()
                        // The network single is given schedulers and subscribed with observer kind
                        // 17; keeping the disposable in compositeDisposable ties it to the view
                        // model so it can be disposed with the others.
                        val disposable = subscribeObserver(
                            viewModel,
                            17,
                            applySchedulers(dataSource.schedulerProvider, result),
                            "movieRepository.postRate\u2026h(VoteOrReportObserver())"
                        )
                        viewModel.compositeDisposable.add(disposable)
                    }

                    // The success toast is shown right after subscribing, before any server reply,
                    // and also when the movie id is missing and no vote was sent.
                    Toast.makeText(
                        fragment.requireContext(),
                        fragment.getString(
                            R.string.toast_rate_success, fragment.detailViewModel.movieDetail.value?.movieName ?: "anime"
                        ), Toast.LENGTH_SHORT
                    ).show()
                }
            }
            22 -> {
                fragment.shareDialog?.dismiss()
            }
            23 -> {
                //on comment edittext click
                val cons = fragment.requireView().findViewById<ConstraintLayout>(R.id.detail_layout)
                // Runs only while the layout does not yet let its container take focus first;
                // after the switch, later taps skip this block.
                if (cons.descendantFocusability != ViewGroup.FOCUS_BEFORE_DESCENDANTS) {
                    cons.descendantFocusability = ViewGroup.FOCUS_BEFORE_DESCENDANTS
                    val editText = fragment.requireView().findViewById<EditText>(R.id.edt_comment)
                    // Removing this listener from the EditText means later taps on it no longer
                    // reach action 23 and behave as ordinary edits.
                    editText.setOnClickListener(null)
                    editText.requestFocus()
                    // Only an implicit soft-keyboard request is made; if mainActivity is null no
                    // keyboard is requested.
                    val imm = fragment.mainActivity?.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager?
                    imm?.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT)
                }
            }
            24 -> {
                //comment post
                if (!fragment.requireView().findViewById<EditText>(R.id.edt_comment).text.toString().isBlank()) {
                    // A stored user name that is missing or blank blocks posting and shows the
                    // notice dialog instead, so the typed comment stays in the field.
                    if (fragment.mainViewModel.preferences.sharedPreferences.getString("user_name_key", "").isNullOrBlank()) {
                        // The notice dialog is built once in loadingDialog, with its texts and its
                        // OK button wired to action 27, and is reused on later attempts.
                        if (fragment.loadingDialog == null) {
                            fragment.loadingDialog = Dialog(fragment.requireContext()).apply {
                                requestWindowFeature(Window.FEATURE_NO_TITLE)
                            }
                            fragment.loadingDialog?.window?.setBackgroundDrawableResource(android.R.color.transparent)
                            fragment.loadingDialog?.setContentView(R.layout.dialog_notice)
                            fragment.loadingDialog?.setCancelable(true)

                            fragment.loadingDialog?.findViewById<TextView>(R.id.title)?.text =
                                fragment.getString(R.string.dialog_set_user_name_title)

                            fragment.loadingDialog?.findViewById<TextView>(R.id.description)?.text =
                                fragment.getString(R.string.dialog_set_user_name_decs)

                            fragment.loadingDialog?.findViewById<TextView>(R.id.ok_button)?.text =
                                fragment.getString(R.string.dialog_set_user_name_button_label)

                            fragment.loadingDialog?.findViewById<TextView>(R.id.ok_button)
                                ?.setOnClickListener(
                                    DetailClickListener(fragment, 27)
                                )

                        }
                        fragment.loadingDialog?.show()
                    } else {
                        // Comment input is disabled before the request is sent, so a second tap
                        // cannot post the same text while this post is pending.
                        fragment.setCommentEnabled(false)
                        // The name is read again from preferences; the avatar and frame URLs are
                        // null when no user info is loaded.
                        val request = CommentRequest(
                            fragment.mainViewModel.userId(),
                            fragment.mainViewModel.preferences.sharedPreferences.getString("user_name_key", "") ?: "Anonymous User",
                            fragment.mainViewModel.userInfo.value?.avatarUrl,
                            fragment.mainViewModel.userInfo.value?.avatarFrameUrl,
                            comment = fragment.requireView().findViewById<EditText>(R.id.edt_comment).text.toString()
                        )
                        val viewModel = fragment.detailViewModel
                        viewModel.movieDetail.value?.id?.let {
                            val dataSource = viewModel.movieRepository.dataSource
                            val result = dataSource.movieApi.postMovieComment(it.toInt(), request).retrofitResponseToResult()
                            // Observer kind 13 handles the comment reply; if the movie id is null
                            // nothing is sent, yet input stays disabled.
                            val disposable = subscribeObserver(
                                viewModel,
                                13,
                                applySchedulers(dataSource.schedulerProvider, result),
                                "movieRepository.postUser\u2026th(PostCommentObserver())"
                            )
                            viewModel.compositeDisposable.add(disposable)
                        }
                    }
                }
            }
            25 -> {
                //on chat reload
                fragment.commentPage = 1
                fragment.commentPageSize = 40
                fragment.detailViewModel.loadComments(fragment.mainViewModel.userId(), fragment.commentPage, fragment.commentPageSize)
                // The refresh spinner is shown and the load-more button hidden until the comment
                // reply arrives.
                fragment.requireView().findViewById<ProgressBar>(R.id.loading_refresh_comment).show()
                fragment.requireView().findViewById<RelativeLayout>(R.id.btn_load_more_comment)
                    .hide()
            }
            26 -> {
                //on chat load more
                if (fragment.loadingMoreComments == false) {
                    fragment.loadingMoreComments = true
                    // Load more passes commentPage + 1 without storing the new value. Reload,
                    // by contrast, resets commentPage to 1 and commentPageSize to 40.
                    fragment.detailViewModel.loadComments(
                        fragment.mainViewModel.userId(), fragment.commentPage + 1, fragment.commentPageSize
                    )
                    fragment.requireView().findViewById<ProgressBar>(R.id.loading_more_comment).show()
                }
            }
            27 -> {
                //on set user name
                fragment.loadingDialog?.dismiss()
                // Dismisses the notice first, then opens the profile editor so the user can set
                // the name that action 24 requires.
                fragment.mainActivity?.navigateToFragment(
                    EditProfileFragment.fragmentTag(), null, true
                )
            }
            else -> {
                // Every action id not listed above dismisses reportCommentDialog.
                fragment.reportCommentDialog?.dismiss()
            }
        }
    }
}
