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
import com.bribevex.base.api.model.CommentData
import com.bribevex.base.api.model.ItemMovieData
import com.bribevex.base.api.model.Server
import com.bumptech.glide.Glide

/** A season of the detail screen's season grid. */
class SeasonItem(val name: String?) {
    var isSelected = false
    var selected: Boolean
        get() = isSelected
        @JvmName("setSelectedAlias") set(value) {
            isSelected = value
        }
    val seasonName: String?
        get() = name
}

/** The episodes of the chosen season, two to a row; a tap plays the episode. */
class EpisodeAdapter(val context: Context, val recyclerView: RecyclerView) : RecyclerView.Adapter<EpisodeViewHolder>() {
    var episodes: MutableList<Server> = ArrayList()
    var items: MutableList<Server>
        get() = episodes
        set(value) {
            episodes = value
        }
    var selectedPosition = -1
    var selectedIndex: Int
        get() = selectedPosition
        set(value) {
            selectedPosition = value
        }
    var listener: DetailListener? = null

    /** The episode after index in this season, or null for the last one. */
    fun nextEpisodeOf(index: Int): Server? = episodes.getOrNull(index + 1)

    /** Marks the episode at index as the one playing. */
    fun select(index: Int) {
        if (selectedPosition in episodes.indices) episodes[selectedPosition].isSelected = false
        selectedPosition = index
        if (index in episodes.indices) episodes[index].isSelected = true
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int = (episodes.size + 1) / 2

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): EpisodeViewHolder =
        EpisodeViewHolder(LayoutInflater.from(context).inflate(R.layout.item_episode, parent, false))

    override fun onBindViewHolder(holder: EpisodeViewHolder, position: Int) {
        bindEpisode(position * 2, holder.episode1Layout, holder.episode1Title, holder.episode1DownloadIcon, holder.episode1Loading)
        bindEpisode(position * 2 + 1, holder.episode2Layout, holder.episode2Title, holder.episode2DownloadIcon, holder.episode2Loading)
    }

    private fun bindEpisode(index: Int, layout: View, title: TextView, downloadIcon: View, loading: View) {
        val episode = episodes.getOrNull(index)
        downloadIcon.visibility = View.GONE
        loading.visibility = View.GONE
        if (episode == null) {
            layout.visibility = View.INVISIBLE
            layout.setOnClickListener(null)
            return
        }
        layout.visibility = View.VISIBLE
        title.text = if (episode.label.isNullOrBlank()) episode.title ?: "" else "${episode.title ?: ""} - ${episode.label}"
        layout.isSelected = episode.isSelected
        title.setTextColor(
            ContextCompat.getColor(context, if (episode.isSelected) R.color.episode_selected_text else R.color.episode_text)
        )
        layout.setOnClickListener {
            val serverData = episode.serverData ?: return@setOnClickListener
            select(index)
            listener?.onEpisodeClick(episode, serverData, index, nextEpisodeOf(index))
        }
    }
}

/** The seasons of a show; a tap shows that season's episodes. */
class SeasonAdapter(val context: Context) : RecyclerView.Adapter<BlockTitleViewHolder>() {
    var seasons: MutableList<SeasonItem> = ArrayList()
    var selectedPosition = -1
    var listener: DetailListener? = null

    override fun getItemCount(): Int = seasons.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BlockTitleViewHolder =
        BlockTitleViewHolder(LayoutInflater.from(context).inflate(R.layout.item_block_title, parent, false))

    override fun onBindViewHolder(holder: BlockTitleViewHolder, position: Int) {
        val season = seasons[position]
        holder.blockTitle.text = season.name ?: ""
        holder.blockTitle.isSelected = season.isSelected
        holder.blockTitle.setTextColor(
            ContextCompat.getColor(context, if (season.isSelected) R.color.episode_selected_text else R.color.episode_text)
        )
        holder.itemView.setOnClickListener(SwitchClickListener(this, position, season))
    }
}

/** The comments of the movie, newest first; like and report per comment. */
class CommentAdapter(val context: Context) : RecyclerView.Adapter<CommentViewHolder>() {
    var comments: MutableList<CommentData> = ArrayList()
    val commentMap = HashMap<Long?, CommentData>()
    var listener: DetailListener? = null
    val detailHolder: DetailListener?
        get() = listener

    /** A new comment (posted here or pushed) goes on top, once. */
    fun addComment(comment: CommentData) {
        if (comment.id != null && commentMap.containsKey(comment.id)) return
        commentMap[comment.id] = comment
        comments.add(0, comment)
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int = comments.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CommentViewHolder =
        CommentViewHolder(LayoutInflater.from(context).inflate(R.layout.item_comment, parent, false))

    override fun onBindViewHolder(holder: CommentViewHolder, position: Int) {
        val comment = comments[position]
        holder.userName.text = comment.userName ?: ""
        holder.commentText.text = comment.comment ?: ""
        holder.commentDate.text = comment.createdAt ?: ""
        holder.likeCount.text = formatCount(comment.totalLike)
        holder.likeButton.isSelected = comment.isLike == true
        holder.likeButton.setText(if (comment.isLike == true) R.string.comment_unlike else R.string.comment_like)
        holder.likeButton.setOnClickListener(CommentClickListener(comment, this))
        val reported = comment.report == true
        holder.reportStatus.setText(if (reported) R.string.comment_reported else R.string.comment_report)
        holder.reportLayout.setOnClickListener(if (reported) null else CommentClickListener(this, comment))
        if (comment.userAva.isNullOrBlank()) {
            holder.userAvatar.setImageResource(R.drawable.user_avatar_default)
        } else {
            Glide.with(context).load(comment.userAva).into(holder.userAvatar)
        }
        if (comment.userAvaFrame.isNullOrBlank()) {
            holder.avatarFrame.visibility = View.GONE
        } else {
            holder.avatarFrame.visibility = View.VISIBLE
            Glide.with(context).load(comment.userAvaFrame).into(holder.avatarFrame)
        }
    }
}

/** The suggested movies row; pages are added as they load and a tap opens the movie. */
class SuggestionAdapter(val context: Context, val isVertical: Boolean, val recyclerView: RecyclerView) :
    RecyclerView.Adapter<SuggestionAdapter.Holder>() {
    class Holder(view: View) : RecyclerView.ViewHolder(view) {
        val thumbnail: ImageView = view.findViewById(R.id.iv_suggest_thumbnail)
        val name: TextView = view.findViewById(R.id.tv_suggest_name)
    }

    val movies: MutableList<ItemMovieData> = ArrayList()
    var isLoaded = false
    var currentPage = 0
    private var listener: DetailItemListener? = null

    fun setListener(listener: DetailItemListener) {
        this.listener = listener
    }

    /** Page 1 replaces the list; later pages are appended. */
    fun addPage(page: Int, data: List<ItemMovieData>) {
        if (page <= 1) movies.clear()
        currentPage = page
        movies.addAll(data)
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int = movies.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder =
        Holder(LayoutInflater.from(context).inflate(R.layout.item_movie_suggest, parent, false))

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val movie = movies[position]
        holder.name.text = movie.movieName ?: ""
        if (movie.thumbnail.isNullOrBlank()) {
            holder.thumbnail.setImageResource(R.drawable.placeholder_vertical)
        } else {
            Glide.with(context).load(movie.thumbnail).placeholder(R.drawable.placeholder_vertical).into(holder.thumbnail)
        }
        holder.itemView.setOnClickListener { listener?.onMovieClick(movie.id) }
    }
}
