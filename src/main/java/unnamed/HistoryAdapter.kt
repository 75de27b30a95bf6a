/*
 * Shows watch-history cards in a RecyclerView grid and grows its list one page at a time. The
 * constructor attaches a paging scroll listener to the list. addMovies appends each new page,
 * records its number and notes when pages run out. Binding sizes every card to one screen column,
 * loads its poster, and fills in the episode label and a watch-progress percentage.
 */
package unnamed

import android.content.Context
import android.content.res.Resources
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.RecyclerView.ViewHolder
import com.bribevex.R
import com.bribevex.base.api.model.ItemMovieData
import kotlin.math.max
import kotlin.math.min

class HistoryAdapter(
    val context: Context,
    historyList: RecyclerView
) : RecyclerView.Adapter<ViewHolder>() {
    /**
     * Every accepted page is appended here in order, and adapter positions index straight into
     * this list.
     */
    val movies: ArrayList<ItemMovieData> = ArrayList()
    var isLoading = false
    var endReached = false
    /**
     * Number of the last page accepted; it stays 0 until the first page arrives.
     */
    var selectedPage = 0
    /**
     * Stays 3 when the column_number integer resource is missing.
     */
    var columnNumber = 3
    var listener: HistoryItemListener? = null

    init {
        // Attached once per adapter; it is the only path that asks for further pages.
        historyList.addOnScrollListener(PagingScrollListener(2, this))

        try {
            columnNumber = context.resources.getInteger(R.integer.column_number)
        } catch (e: Resources.NotFoundException) {
            e.printStackTrace()
        }
    }

    /**
     * A repeated page number is ignored. Example: from page 0, addMovies(1, empty) moves
     * selectedPage to 1 with endReached still false, and a later addMovies(2, empty) sets
     * endReached without changing selectedPage.
     */
    fun addMovies(pageNumber: Int, data: List<ItemMovieData>) {
        if (this.selectedPage != pageNumber) {
            // An empty first page does not count as the end; only an empty page after one has been
            // accepted sets endReached.
            if (data.isEmpty() && this.selectedPage != 0) {
                endReached = true
                return
            }
            this.movies.addAll(data)
            this.selectedPage = pageNumber
            isLoading = false
            // Rebinds every item, not only the appended range.
            notifyDataSetChanged()
        }
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val cardViewHolder = holder as MovieCardViewHolder
        // Skips binding for positions past the list, leaving the holder as it was.
        if (position >= this.movies.size) return
        // Whole-pixel division of the screen width by the column count, minus a float spacing.
        // Example: 1080 / 3 = 360, and with a 20 px space_10 the width is 340.
        val width = context.resources.displayMetrics.widthPixels / columnNumber - context.resources.getDimension(
            R.dimen.space_10
        )
        val itemWidth = width.toInt()
        cardViewHolder.root.layoutParams.width = itemWidth
        val thumbLayoutParams = cardViewHolder.thumbnail.layoutParams
        thumbLayoutParams.width = itemWidth
        // Posters keep a fixed height-to-width ratio; a 340 px width gives a height of about 481
        // px.
        thumbLayoutParams.height = (width * 1.4166666f).toInt()
        val data = this.movies[position]
        val thumbnail = data.thumbnail
        // A null thumbnail starts no image load.
        if (thumbnail != null) {
            com.bumptech.glide.Glide.with(context)
                .load(thumbnail)
                .placeholder(ContextCompat.getDrawable(context, R.drawable.placeholder_vertical))
                .error(ContextCompat.getDrawable(context, R.drawable.placeholder_vertical))
                .into(cardViewHolder.thumbnail)
        }

        // A null isTop10 hides the tag.
        cardViewHolder.top10Tag.setGone(!(data.isTop10 ?: false))

        val episode = data.historyData?.currentEpisode
        cardViewHolder.currentEpisode.text =
            if (episode != null) ("Ep " + episode.toInt()) else ""
        cardViewHolder.historyProgress.progress = 5
        // Without a stored total time, 25 minutes (1,500,000 ms) is assumed, and max keeps the
        // divisor at least 20.
        val duration = data.historyData?.episodeTotalTime ?: 25 * 60000
        val totalTime = max(20, duration)
        val currentTimeProgress = data.historyData?.lastTimeWatched?:0
        // Percent watched, at least 1 before scaling and capped at 100. Example: 750,000 of
        // 1,500,000 gives 50.
        cardViewHolder.historyProgress.progress =
            min(100, max(1, currentTimeProgress) * 100 / totalTime)
        
        // Setup click listeners
        cardViewHolder.buttonPlay.setOnClickListener(
            SwitchClickListener(
                this,
                data,
                position,
                3
            )
        )
        // The info and more buttons get the same listener type, told apart by the 0 or 1 passed
        // in.
        cardViewHolder.buttonInformation.setOnClickListener(
            HistoryItemClickListener(this, data, 0)
        )
        cardViewHolder.buttonMore.setOnClickListener(
            HistoryItemClickListener(this, data, 1)
        )
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): ViewHolder {
        val view = LayoutInflater.from(context).inflate(R.layout.item_anime_history, parent, false)
        return MovieCardViewHolder(view)
    }

    override fun onViewRecycled(holder: ViewHolder) {
        val viewHolder = holder as MovieCardViewHolder
        super.onViewRecycled(viewHolder)
        // Cancels any pending Glide load and releases the image, so a reused card does not briefly
        // show the old poster.
        com.bumptech.glide.Glide.with(context).clear(viewHolder.thumbnail)
    }

    override fun getItemCount(): Int {
        return movies.size
    }
}
