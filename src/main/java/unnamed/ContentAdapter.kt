/*
 * Binds one of six list kinds to a RecyclerView, chosen once by the constructor's viewType rather
 * than per row: 0 is cast actions, 1 is categories, 2 is servers, 3 is downloads, 4 is search
 * history, and any other value is top searches. Rows live in items and one listener object lives
 * in extra, and the alias properties expose both under the names each screen uses. Each bind casts
 * its row to the type the mode expects, fills the holder, and installs click listeners that carry
 * the adapter, the row and a numeric code. Download thumbnails are loaded with Glide and cleared
 * again on recycle.
 */
package unnamed

import android.content.Context
import android.text.format.DateFormat
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.google.android.exoplayer2.util.Util
import com.bumptech.glide.Glide
import com.bribevex.R
import com.bribevex.base.api.model.ItemMovieData
import com.bribevex.base.api.model.MovieCategory
import com.bribevex.base.api.model.ServerData
import java.util.Calendar

class ContentAdapter(
        private val context: Context,
        private val viewType: Int
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Untyped, so every reader must cast it to what it stored.
     */
    var extra: Any? = null

    /**
     * Every element must match the type the current viewType casts to in onBindViewHolder, or
     * binding throws ClassCastException.
     */
    var items: List<*> = ArrayList<Any>()

    /** The listener of the search screen's rows; the same slot as extra. */
    var clickListener: Any?
        get() = extra
        set(value) {
            extra = value
        }

    /** The detail dialogs' name for the same slot as extra. */
    var listener: Any?
        get() = extra
        set(value) {
            extra = value
        }

    /** The downloads list's name for the same slot as extra (its DownloadListHolder). */
    val tagValue: Any?
        get() = extra

    /** The Cast action rows (mode 0): the same list as items. */
    var actions: List<*>
        get() = items
        set(value) {
            items = value
        }

    /** The downloads list's rows (mode 3): the same list as items. */
    @Suppress("UNCHECKED_CAST")
    var result: MutableList<DownloadItem>
        get() = items as MutableList<DownloadItem>
        set(value) {
            // The setter only replaces the list and does not notify, so callers must refresh the
            // adapter themselves.
            items = value
        }

    /**
     * Pads the categories with two MovieCategory(999, "") placeholders on each side, and the same
     * instance is used all four times. For example, 3 categories give 7 rows, with the real ones
     * at positions 2 to 4.
     */
    fun submitCategories(categoryData: List<MovieCategory>) {
        val newItems = mutableListOf<Any>()
        val divider = MovieCategory(999, "")
        newItems.add(divider)
        newItems.add(divider)
        newItems.addAll(categoryData)
        newItems.add(divider)
        newItems.add(divider)
        this.items = newItems

        // A full refresh, because no diff against the previous list is computed.
        notifyDataSetChanged()
    }

    /**
     * Every branch checks position against items.size, so a stale position leaves the holder as it
     * was instead of throwing.
     */
    override fun onBindViewHolder(viewHolder: RecyclerView.ViewHolder, position: Int) {
        val context = context
        when (viewType) {
            0 -> {
                val vh = viewHolder as TitleViewHolder
                if (position < items.size) {
                    val subtitle = items[position] as CastOption
                    vh.titleView.text = subtitle.name
                    vh.titleView.setOnClickListener(ActionClickListener(3, this, subtitle))
                }
            }
            1 -> {
                val vh = viewHolder as CategoryViewHolder
                if (position < items.size) {
                    val category = items[position] as MovieCategory
                    val name = category.title ?: ""
                    vh.titleView.text = name
                    // Placeholder rows from submitCategories also get this listener, with an empty
                    // title.
                    vh.titleView.setOnClickListener(SwitchClickListener(category, this, position, 0))
                }
            }
            2 -> {
                val vh = viewHolder as ServerViewHolder
                if (position < items.size) {
                    val serverData = items[position] as ServerData
                    // The fallback name is 1-based, so position 0 shows "Kivo 1".
                    val title = serverData.title ?: "Kivo ${position + 1}"
                    vh.titleView.text = title
                    // The subtitle is hidden and also cleared, so a recycled holder keeps no old
                    // text.
                    vh.subtitleView.setGone()
                    vh.subtitleView.text = ""
                    vh.root.setOnClickListener(ActionClickListener(12, this, serverData))
                }
            }
            3 -> {
                val vh = viewHolder as DownloadViewHolder
                if (position < items.size) {
                    val downloadItem = items[position] as DownloadItem

                    // Row clicks use code 0, and the action button further down uses code 1 with
                    // the same item and position.
                    vh.root.setOnClickListener(
                            DownloadItemClickListener(
                                    this,
                                    position,
                                    downloadItem,
                                    0
                            )
                    )

                    // set content
                    val title = Util.fromUtf8Bytes(downloadItem.download.request.data)
                    // The title is decoded from the download request's custom data bytes as UTF-8,
                    // not taken from its URI.
                    vh.titleView.text = title
                    val time = downloadItem.download.updateTimeMs
                    var `when` = ""
                    // Any failure while formatting leaves `when` empty, so the row still binds.
                    try {
                        val mCalendar = Calendar.getInstance()
                        mCalendar.timeInMillis = time
                        `when` = context.getString(
                                R.string.created_at_format,
                                DateFormat.format("yyyy-MM-dd hh:mm:ss", mCalendar).toString()
                        )
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }

                    vh.timeView.text = `when`

                    // set thumbnail
                    val thumbnailUri = downloadItem.thumbnail
                    val imgView = vh.thumbnailView
                    // The play icon is set before Glide starts, so a recycled view does not show
                    // the previous row's image. It stays in place when the thumbnail is null.
                    imgView.scaleType = ImageView.ScaleType.CENTER_INSIDE
                    imgView.setImageResource(R.drawable.ic_play_video)
                    thumbnailUri?.let {
                        Glide.with(context).asDrawable()
                                .load(thumbnailUri)
                                .centerCrop()
                                .into(imgView)
                    }

                    // The badge is hidden for every download row.
                    vh.badge.setGone()

                    // set action button
                    val cancelListener =
                            DownloadItemClickListener(this, position, downloadItem, 1)
                    vh.actionView.setOnClickListener(cancelListener)
                }
            }
            4 -> {
                val vh = viewHolder as HistoryViewHolder
                if (position < items.size) {
                    // Root clicks use code 0 and the delete button uses code 1, both with the same
                    // history item.
                    val item = items[position] as HistoryItem
                    vh.titleView.text = item.query
                    vh.root.setOnClickListener(HistoryClickListener(this, item, 0))
                    vh.deleteButton.setOnClickListener(HistoryClickListener(this, item, 1))
                }
            }
            else -> {
                // Reached for every viewType other than 0 to 4.
                val vh = viewHolder as TopSearchViewHolder
                if (position < items.size) {
                    val searchRanking = items[position] as ItemMovieData
                    val thumbnail = searchRanking.thumbnail
                    thumbnail?.let {
                        Glide.with(context)
                                .load(thumbnail)
                                .placeholder(ContextCompat.getDrawable(context, R.drawable.placeholder_horizontal))
                                .error(ContextCompat.getDrawable(context, R.drawable.placeholder_horizontal))
                                .into(vh.thumbnailView)
                    }
                    vh.nameView.text = searchRanking.movieName ?: ""

                    // Each badge flag is read as false when it is null, so setGone receives true
                    // unless the flag is explicitly true.
                    vh.top10Badge.setGone(!(searchRanking.isTop10 ?: false))
                    vh.newEpisodeBadge.setGone(!(searchRanking.isHaveNewEpisode ?: false))

                    // A null isMovie counts as a series, and it chooses both the tag's text and
                    // its background.
                    val isMovie = searchRanking.isMovie ?: false
                    val newTagRes = if (isMovie) R.string.new_movie_tag_label else R.string.new_episode_tag_label
                    val newInfo = context.getString(newTagRes)

                    val newTagResDrawable = if (isMovie) R.drawable.background_new_movie_tag_search_ranking_red else
                        R.drawable.background_new_episode_tag_search_ranking_red
                    val tagView = vh.tagView
                    tagView.text = newInfo
                    tagView.setBackgroundResource(newTagResDrawable)

                    val episodeTextView = vh.latestEpisodeView
                    // The latest-episode line applies only to series rows.
                    episodeTextView.setGone(isMovie)
                    episodeTextView.text = searchRanking.latestEpisode ?: ""

                    vh.root.setOnClickListener(
                            SwitchClickListener(this, searchRanking, position, 6)
                    )
                }
            }
        }
    }

    /**
     * Only download rows have their pending Glide request cleared, so a late thumbnail cannot land
     * in a reused view.
     */
    override fun onViewRecycled(holder: RecyclerView.ViewHolder) {
        when (viewType) {
            3 -> {
                val vh = holder as DownloadViewHolder
                super.onViewRecycled(vh)
                Glide.with(context).clear(vh.thumbnailView)
            }
            else -> {
                super.onViewRecycled(holder)
            }
        }
    }

    /**
     * In category mode this count includes the four placeholders.
     */
    override fun getItemCount(): Int {
        return items.size
    }

    /**
     * The layout depends only on the constructor's viewType, and the per-row type i is not used.
     */
    override fun onCreateViewHolder(viewGroup: ViewGroup, i: Int): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(context)
        return when (viewType) {
            0 -> {
                // The root of item_cast_action must be a TextView, or this cast throws.
                val itemView = inflater.inflate(R.layout.item_cast_action, viewGroup, false) as TextView
                TitleViewHolder(itemView)
            }
            1 -> {
                val itemView = inflater.inflate(R.layout.item_category, viewGroup, false)
                CategoryViewHolder(itemView)
            }
            2 -> {
                val itemView = inflater.inflate(R.layout.item_server_download, viewGroup, false)
                ServerViewHolder(itemView)
            }
            3 -> {
                val itemView = inflater.inflate(R.layout.item_download_video, viewGroup, false)
                DownloadViewHolder(itemView)
            }
            4 -> {
                val itemView = inflater.inflate(R.layout.item_search_history, viewGroup, false)
                HistoryViewHolder(itemView)
            }
            else -> {
                val itemView = inflater.inflate(R.layout.item_movie_search_ranking, viewGroup, false)
                TopSearchViewHolder(itemView)
            }
        }
    }
}
