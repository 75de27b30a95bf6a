/*
 * Reacts to spinner selections on the detail and player screens, with caseId choosing the action
 * and the type that target must have. Cases 0 to 2 cast it to DetailFragment, and any other value
 * casts it to PlayerActivity. Case 0 stores the follow choice, writes it through an Rx Single and
 * moves the Firebase topic subscription to match. Case 1 and the default apply the speed spinner's
 * text as the playback speed, and case 2 switches the video to the server whose title was picked.
 * onNothingSelected does nothing.
 */
package unnamed

import android.view.View
import android.widget.AdapterView
import androidx.appcompat.widget.AppCompatSpinner
import com.google.android.exoplayer2.PlaybackParameters
import com.google.android.exoplayer2.ui.PlayerView
import com.google.firebase.messaging.FirebaseMessaging
import io.reactivex.Single
import com.bribevex.R
import com.bribevex.mainapp.main.detail.DetailFragment
import com.bribevex.mainapp.main.player.PlayerActivity

class PlayerSelectionListener(val target: Any, val caseId: Int) : AdapterView.OnItemSelectedListener {

    override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
        when (caseId) {
            0 -> {
                // Follow spinner: the first entry turns notifications on
                val fragment = target as DetailFragment
                val viewModel = fragment.getDetailViewModel()
                // Position 0 gives true, and any other position gives false.
                val notify = (position == 0)
                // Without followData, neither the database nor the topic subscription changes.
                viewModel.followData?.let { followData ->
                    followData.enabled = notify
                    val database = viewModel.database
                    val updateSingle = Single.create(DatabaseTask(database, followData, 1))
                    val observer = RxChains.subscribeObserver(
                        viewModel, 14,
                        RxChains.checkCreated(
                            RxChains.onSchedulers(database.schedulers, updateSingle),
                            "create<Result<Boolean>> \u2026lers.androidMainThread())"
                        ),
                        "db.updateFollowData(this\u2026dateFollowDataObserver())"
                    )
                    // Added to the view model's disposables so that this subscription is held
                    // there.
                    viewModel.disposables.add(observer)
                    val movieId = followData.id
                    // The topic is built from the follow id, so id 42 gives "movie-follow-42".
                    if (notify) FirebaseMessaging.getInstance().subscribeToTopic("movie-follow-$movieId")
                    else FirebaseMessaging.getInstance().unsubscribeFromTopic("movie-follow-$movieId")
                }
            }

            1 -> {
                val fragment = target as DetailFragment
                // The speed is read from the spinner's selected item, not from position. A null
                // item leaves the player unchanged.
                val speedText = (fragment.findCachedView(R.id.exo_player) as PlayerView)
                    .findViewById<AppCompatSpinner>(R.id.speed_spinner)
                    .selectedItem as String?

                if (speedText != null) {
                    val param = PlaybackParameters(speedText.toPlaybackSpeed())
                    fragment.player?.playbackParameters = param
                }
            }

            2 -> {
                val fragment = target as DetailFragment
                val quality = (fragment.findCachedView(R.id.exo_player) as PlayerView)
                    .findViewById<AppCompatSpinner>(R.id.quality_spinner)
                    .selectedItem as String?

                val viewModel = fragment.getDetailViewModel()
                // Picking the title that is already playing does nothing. This also stops the
                // restore below, which selects the current title again, from reloading the video.
                if (quality == viewModel.selectedServerTitle) return

                // A title that matches no server is ignored.
                val server = viewModel.servers.firstOrNull { it.title == quality } ?: return

                if (server.streamRestriction) {
                    // Restricted server: show the notice and restore the previous selection
                    val mainActivity = fragment.mainActivity
                    mainActivity?.showCountryRestrictionDialog()
                    val adapter = fragment.qualityAdapter

                    // The index of the current title in the adapter, with "" used when no title is
                    // set. The result is -1 when the adapter is null or the title is not found,
                    // and then the spinner keeps the restricted choice.
                    val indexValue = adapter?.items?.indexOf(
                        fragment.getDetailViewModel().selectedServerTitle ?: ""
                    ) ?: -1

                    if (indexValue != -1) {
                        (fragment.findCachedView(R.id.exo_player) as PlayerView)
                            .findViewById<AppCompatSpinner>(R.id.quality_spinner)
                            .setSelection(indexValue)
                    }
                    return
                }

                val url = server.url
                // A null or blank url stops here, before selectedServerTitle changes.
                if (url.isNullOrBlank()) return

                // The new title is stored first, then the current playback state is saved, and
                // only then does the new url start playing.
                fragment.getDetailViewModel().selectedServerTitle = quality
                fragment.savePlaybackState()
                fragment.playVideo(url, false, false)
            }

            else -> {
                val activity = target as PlayerActivity
                val speedText =
                    (activity.findCachedView(R.id.exo_player) as PlayerView)
                        .findViewById<AppCompatSpinner>(R.id.speed_spinner)
                        .selectedItem as String?

                if (speedText != null) {
                    // The same speed handling as case 1, read from the activity's player view.
                    activity.player?.playbackParameters = PlaybackParameters(speedText.toPlaybackSpeed())
                }
            }
        }
    }

    override fun onNothingSelected(parent: AdapterView<*>?) {}
}
