/*
 * Two RecyclerView adapters draw movie cards for the home screen's rows. CategoryAdapter builds a
 * paged list. A scroll listener attached in its constructor drives the page requests,
 * addCategoryItems merges each answer by page number, and a tap hands the card's movie to the
 * shared listener. MovieGridAdapter takes the whole list at once through movies, numbers its cards
 * from their position, and routes taps through a SwitchClickListener built on each bind.
 */
package unnamed

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.bribevex.R
import com.bribevex.base.api.model.ItemMovieData

/**
 * Movie cards of one paged row (home rows, show all, filter and search results). Pages accumulate
 * in items; a repeated page is ignored and an empty page after the first marks the end. Compact
 * rows show smaller cards. Reaching the end of [list] asks the listener for the next page.
 */
class CategoryAdapter(
    val context: Context,
    val compact: Boolean,
    list: RecyclerView
) : RecyclerView.Adapter<CategoryAdapter.MovieCardHolder>() {

    /**
     * Cards in page order. Only a page 1 or clear empties it.
     */
    var items: MutableList<ItemMovieData> = ArrayList()
    /**
     * isLoading and loadRequested are cleared by every page answer, even one that is then ignored,
     * so paging can ask again.
     */
    var isLoading = false
    /**
     * Set by an empty page after the first. A page 1 and clear reset it.
     */
    var endReached = false
    var loadRequested = false
    /**
     * 0 means nothing is loaded yet. Otherwise it is the number of the last page appended.
     */
    var currentPage = 0
    /** The category the row lists. */
    var topic: String? = null
    /** Featured rows are drawn with a wider card. */
    var isActive = false
    var listener: MovieSelectionListener? = null

    /**
     * Another name for listener. Reading or writing either one touches the same field.
     */
    var categoryAdapterListener: MovieSelectionListener?
        get() = listener
        set(value) {
            listener = value
        }

    init {
        // Registered once for the adapter's whole life. The list itself is not kept as a field.
        list.addOnScrollListener(PagingScrollListener(1, this))
    }

    /**
     * The JVM name avoids a clash with the setter Kotlin generates for the listener property,
     * which has the same signature.
     */
    @JvmName("setListenerOf")
    fun setListener(listener: MovieSelectionListener?) {
        this.listener = listener
    }

    fun setCallbacks(listener: MovieSelectionListener?) {
        this.listener = listener
    }

    /**
     * Example: with currentPage 2, page 3 with 20 movies is appended and currentPage becomes 3.
     * Page 3 again is dropped. An empty page 4 sets endReached and leaves currentPage at 3.
     */
    fun addCategoryItems(page: Int, movies: List<ItemMovieData>) {
        loadRequested = false
        isLoading = false
        // A repeated page 1 is dropped here too, so a row that already holds page 1 needs clear
        // before it can be refilled.
        if (page == currentPage) return
        if (page == 1) { items.clear(); endReached = false }
        // An empty first answer (currentPage 0) does not end the row. It falls through, appends
        // nothing and records the page.
        if (movies.isEmpty() && currentPage != 0) {
            endReached = true
            return
        }
        items.addAll(movies)
        currentPage = page
        notifyDataSetChanged()
    }

    fun addMovies(page: Int, movies: List<ItemMovieData>) = addCategoryItems(page, movies)

    fun addPage(page: Int, movies: List<ItemMovieData>) = addCategoryItems(page, movies)

    /** Empties the row, so the next page 1 starts it again. */
    fun clear() {
        items.clear()
        currentPage = 0
        endReached = false
        loadRequested = false
        isLoading = false
        notifyDataSetChanged()
    }

    fun clearItems() = clear()

    override fun getItemCount(): Int = items.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MovieCardHolder {
        val view = LayoutInflater.from(context).inflate(R.layout.item_movie_card, parent, false)
        return MovieCardHolder(view)
    }

    override fun onBindViewHolder(holder: MovieCardHolder, position: Int) {
        val movie = items[position]
        // The width is looked up on each bind and written into the thumbnail's existing layout
        // params.
        val width = context.resources.getDimensionPixelSize(if (compact) R.dimen.movie_card_compact_width else R.dimen.movie_card_width)
        holder.thumbnail.layoutParams.width = width
        // Height follows width by a fixed factor, and toInt drops the fraction, so a 100 px card
        // is 141 px tall.
        holder.thumbnail.layoutParams.height = (width * 1.4166666f).toInt()
        holder.title.text = movie.movieName ?: ""
        // A null isTop10 hides the tag, the same as false.
        holder.top10Tag.setGone(movie.isTop10 != true)
        Glide.with(context).load(movie.thumbnail).placeholder(R.drawable.placeholder_vertical).into(holder.thumbnail)
        // The listener is read at tap time, so a listener set after binding still gets the tap.
        holder.itemView.setOnClickListener { listener?.onMovieSelected(movie) }
    }

    class MovieCardHolder(view: View) : RecyclerView.ViewHolder(view) {
        val thumbnail: ImageView = view.findViewById(R.id.movie_thumbnail)
        val title: TextView = view.findViewById(R.id.movie_name)
        val top10Tag: ImageView = view.findViewById(R.id.movie_top10_tag)
    }
}

/**
 * The ranking row: cards with their rank. The whole list is replaced on each answer. A tap goes
 * through SwitchClickListener to the listener's screen, which opens the movie's preview.
 */
/** The rank's number on a ranking card. */
val RankingViewHolder.rankNumber: TextView?
    get() = itemView.findViewById(R.id.ranking_rank_number)

class MovieGridAdapter(val context: Context) : RecyclerView.Adapter<RankingViewHolder>() {

    var items: MutableList<ItemMovieData> = ArrayList()
    // Setting movies copies the given list into a new mutable list, so later changes to the
    // caller's list do not reach items.
    var movies: List<ItemMovieData>
        get() = items
        set(value) {
            items = value.toMutableList()
        }
    var listener: Any? = null
    // Holds the RecyclerView only between attach and detach, and is null otherwise.
    var recyclerView: RecyclerView? = null

    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        super.onAttachedToRecyclerView(recyclerView)
        this.recyclerView = recyclerView
    }

    override fun onDetachedFromRecyclerView(recyclerView: RecyclerView) {
        super.onDetachedFromRecyclerView(recyclerView)
        this.recyclerView = null
    }

    override fun getItemCount(): Int = items.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RankingViewHolder {
        val view = LayoutInflater.from(context).inflate(R.layout.item_movie_ranking, parent, false)
        return RankingViewHolder(view)
    }

    override fun onBindViewHolder(holder: RankingViewHolder, position: Int) {
        val movie = items[position]
        holder.animeName.text = movie.movieName ?: ""
        // Ranks start at 1.
        holder.rankImage.contentDescription = (position + 1).toString()
        // rankNumber is found by id on every bind and may be null. In that case only the content
        // description carries the rank.
        holder.rankNumber?.text = (position + 1).toString()
        // The new-episode tag shows the latest episode of a show that has one.
        holder.newEpisodeTag.setGone(movie.isHaveNewEpisode != true)
        holder.newEpisodeNumber.text = movie.latestEpisode ?: ""
        Glide.with(context).load(movie.thumbnail).placeholder(R.drawable.placeholder_vertical).into(holder.thumbnail)
        // A new click handler on each bind captures this card's movie and position.
        holder.rootLayout.setOnClickListener(SwitchClickListener(this, movie, position, 4))
    }
}
