/*
 * Shows favourite movies in a grid of column-wide thumbnails with names under them, loading images
 * with Glide and falling back to a placeholder. Construction attaches a scroll listener to the
 * list and reads the column count once. The listener drives paging through the shared paging
 * fields, and loaded pages are appended to movies, which backs both binding and the item count.
 * Each row's tap goes to a click listener built from this adapter, the movie and its position.
 */
package unnamed

import android.content.Context
import android.content.res.Resources
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.bribevex.R
import com.bribevex.base.api.model.ItemMovieData
import com.bribevex.mainapp.main.favorites.FavoritesFragment

/**
 * The favourites grid. Pages accumulate in movies; currentPage, isLoading and isLastPage carry
 * the paging state, and the list passed in asks for the next page when scrolled to its end.
 */
class FavoritesAdapter(val context: Context, favoritesList: RecyclerView) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * Positions from the list index straight into this, and getItemCount reports its size, so both
     * must always agree.
     */
    val movies: ArrayList<ItemMovieData> = ArrayList()
    var currentPage = 0
    var isLoading = false
    var isLastPage = false
    /**
     * Starts at 3 and is replaced only by the resource value in init. Binding divides the screen
     * width by it, so it must stay above 0.
     */
    var columnNumber = 3
    var listener: FavoritesAdapterListener? = null

    /** A next page was asked for and has not arrived yet: the same flag as isLoading. */
    var loadRequested: Boolean
        get() = isLoading
        set(value) {
            isLoading = value
        }

    init {
        // The listener is handed this adapter, through which it reads and updates currentPage,
        // isLoading and isLastPage.
        favoritesList.addOnScrollListener(PagingScrollListener(0, this))
        try {
            // Keeps the default of 3 columns when the resource is missing.
            columnNumber = context.resources.getInteger(R.integer.column_number)
        } catch (e: Resources.NotFoundException) {
            // The stack trace goes to standard error and nothing is rethrown, so construction
            // completes.
            e.printStackTrace()
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // Inflated with attachToRoot false, because RecyclerView attaches the row to the parent
        // itself.
        val view = LayoutInflater.from(context).inflate(R.layout.item_favorite_movie, parent, false)
        return FavoriteMovieViewHolder(view)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // The cast always holds, since onCreateViewHolder ignores viewType and creates only this
        // holder type.
        val viewHolder = holder as FavoriteMovieViewHolder
        // A position past the end leaves the row as it is instead of throwing
        // IndexOutOfBoundsException.
        if (position >= movies.size) return
        val data = movies[position]
        // The thumbnail is as wide as a column and 1.4 times as tall.
        val width = context.resources.displayMetrics.widthPixels / columnNumber
        // For example, a 1080-pixel-wide screen over 3 columns gives a width of 360 and a
        // thumbnail height of 504. The Float product is truncated by toInt.
        viewHolder.thumbnail.layoutParams.height = (width * 1.4f).toInt()
        // Reset first, so a recycled row does not keep the previous movie's image when this movie
        // has no thumbnail.
        viewHolder.thumbnail.setImageResource(R.drawable.placeholder_vertical)
        data.thumbnail?.let {
            Glide.with(context)
                .load(it)
                .placeholder(ContextCompat.getDrawable(context, R.drawable.placeholder_vertical))
                .error(ContextCompat.getDrawable(context, R.drawable.placeholder_vertical))
                .into(viewHolder.thumbnail)
        }
        // A null name shows as empty text, so a recycled row never keeps a stale name.
        viewHolder.nameView.text = data.movieName ?: ""
        // A tap opens the movie's preview sheet.
        viewHolder.root.setOnClickListener(SwitchClickListener(this, data, position, 2))
    }

    override fun getItemCount(): Int {
        return movies.size
    }
}

/**
 * Finds the thumbnail and name views once per row, so binding does not search the view tree again.
 */
class FavoriteMovieViewHolder(view: View) : RecyclerView.ViewHolder(view) {
    val root: View = itemView
    val thumbnail: ImageView = itemView.findViewById(R.id.thumbnail)
    val nameView: TextView = itemView.findViewById(R.id.movie_name)
}

/** The favourites screen, as its grid's rows and paging reach it. */
class FavoritesAdapterListener(val fragment: FavoritesFragment)

/** Asked by the scroll listener for the next page of a paged list. */
interface HistoryPagingHandler {
    /**
     * Receives the number of the page to load next.
     */
    fun onNextPage(page: Int)
}
