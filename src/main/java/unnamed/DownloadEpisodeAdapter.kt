/*
 * Binds the download-mode episode grid, with two episodes per RecyclerView row taken from one flat
 * list. Selection state sits on the Server objects themselves (isDownloadSelected and
 * isGettingDownloadData) and on the adapter's isGettingData lock. A tap sets that lock before
 * handing the episode to the detail fragment's DetailViewModel for its server look-up.
 */
package unnamed

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.bribevex.R
import com.bribevex.base.api.model.Server

/**
 * The episodes of the chosen season in the detail screen's download mode, two to a row. A tap
 * marks the episode as the one to download and resolves its servers; the detail screen's
 * observer then shows them in the server-download dialog (isPaused tells it the servers are for
 * a download, not for playing).
 */
class DownloadEpisodeAdapter(val context: Context) : RecyclerView.Adapter<EpisodeViewHolder>() {
    var episodes: MutableList<Server> = ArrayList()
    var items: MutableList<Server>
        get() = episodes
        set(value) {
            episodes = value
        }
    var selectedIndex = -1
    /** True once an episode of this list has been picked for download. */
    var hasSelection = false
    var refreshPending = false
    /** True while the picked episode's servers are being resolved; taps wait for the answer. */
    var isGettingData = false
    var listener: DetailListener? = null

    /** Marks the episode at index as the one to download. */
    fun select(index: Int) {
        // Clearing every flag first keeps at most one episode selected. An out-of-range index such
        // as -1 clears the selection and leaves hasSelection false.
        episodes.forEach { it.isDownloadSelected = false }
        selectedIndex = index
        if (index in episodes.indices) episodes[index].isDownloadSelected = true
        hasSelection = index in episodes.indices
    }

    /**
     * Rounds up: 5 episodes make 3 rows with one episode in the last, and an empty list makes no
     * rows.
     */
    override fun getItemCount(): Int = (episodes.size + 1) / 2

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): EpisodeViewHolder =
        EpisodeViewHolder(LayoutInflater.from(context).inflate(R.layout.item_episode, parent, false))

    override fun onBindViewHolder(holder: EpisodeViewHolder, position: Int) {
        // Row 2, for example, binds episodes 4 and 5.
        bindEpisode(position * 2, holder.episode1Layout, holder.episode1Title, holder.episode1DownloadIcon, holder.episode1Loading)
        bindEpisode(position * 2 + 1, holder.episode2Layout, holder.episode2Title, holder.episode2DownloadIcon, holder.episode2Loading)
    }

    private fun bindEpisode(index: Int, layout: View, title: TextView, downloadIcon: ImageView, loading: View) {
        val episode = episodes.getOrNull(index)
        if (episode == null) {
            layout.visibility = View.INVISIBLE
            layout.setOnClickListener(null)
            return
        }
        layout.visibility = View.VISIBLE
        // A title "Ep 3" with label "HD" shows "Ep 3 - HD". A blank label shows the title alone,
        // and a null title shows as empty.
        title.text = if (episode.label.isNullOrBlank()) episode.title ?: "" else "${episode.title ?: ""} - ${episode.label}"
        layout.isSelected = episode.isDownloadSelected
        title.setTextColor(
            ContextCompat.getColor(context, if (episode.isDownloadSelected) R.color.episode_selected_text else R.color.episode_text)
        )
        // The spinner stands in for the download icon while this episode's servers load.
        val gettingData = isGettingData && episode.isGettingDownloadData
        downloadIcon.setImageResource(R.drawable.ic_nav_download)
        downloadIcon.visibility = if (gettingData) View.GONE else View.VISIBLE
        loading.visibility = if (gettingData) View.VISIBLE else View.GONE
        layout.setOnClickListener {
            // Taps on any cell are ignored while a look-up runs, and also when there is no
            // fragment or no server data.
            if (isGettingData) return@setOnClickListener
            val fragment = listener?.fragment ?: return@setOnClickListener
            val serverData = episode.serverData ?: return@setOnClickListener
            select(index)
            episodes.forEach { it.isGettingDownloadData = false }
            episode.isGettingDownloadData = true
            isGettingData = true
            // Redraws every row so the old selection and spinner clear.
            notifyDataSetChanged()
            val viewModel = fragment.detailViewModel
            // This must come before prepareServers, which compares the episode with downloadServer
            // by identity to save the playing episode's streams. isPaused marks the answer as
            // download servers.
            viewModel.downloadServer = episode
            fragment.isPaused = true
            viewModel.prepareServers(fragment.mainViewModel.serverCaches, episode, serverData, fragment.mainViewModel.serverConfig)
        }
    }
}
