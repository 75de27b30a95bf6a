/*
 * Binds a review feed into a RecyclerView, where items holds both review rows and ad rows, and
 * each item's itemType picks the holder built in onCreateViewHolder. Review rows fill the movie,
 * reviewer and post views from whichever parts are non-null, and attach click listeners that carry
 * this adapter and the bound data. Ad rows get a fresh BannerAdManager on every bind. adHolders
 * tracks the managers still alive, and each is destroyed on rebind or recycle. The paging fields
 * are shared with the PagingScrollListener added in init and are exposed again through alias
 * properties.
 */
package unnamed

import android.app.Activity
import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.bribevex.R
import com.bribevex.base.api.model.AdData
import com.bribevex.base.api.model.FamousTag
import com.bribevex.base.api.model.ReactionType
import com.bribevex.base.api.model.RecommendTag
import com.bribevex.base.api.model.ReviewItem
import com.bribevex.base.api.model.ReviewItemType
import com.bribevex.base.api.model.SpoilerTag
import com.bribevex.base.api.model.recommendTagValues
import com.bribevex.base.api.model.spoilerTagValues

class ReviewAdapter(
    context: FragmentActivity,
    recyclerView: RecyclerView,
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * Read only at bind time; ad rows bound before this is set stay empty until they are bound
     * again.
     */
    var adData: AdData? = null

    val context: Context = context
    /**
     * The only source of positions, view types and the item count; ad rows are entries here too.
     */
    val items: ArrayList<ReviewItem> = arrayListOf()
    /**
     * Holds each manager created in onBindViewHolder until it is destroyed on rebind or recycle.
     */
    val adHolders: ArrayList<BannerAdManager> = arrayListOf()
    val itemIdMap: HashMap<Any?, Int?> = hashMapOf<Any?, Int?>()

    var loadedPages = 0
    /**
     * hasMore has no field of its own: it reads and writes isLoading, so the two always hold the
     * same value.
     */
    var hasMore: Boolean get() = isLoading; set(value) { isLoading = value }
    var isRefreshing = false
    var isLoading = false
    var reviewListener: ReviewsListener? = null

    init {
        // The listener receives this adapter and is added once per adapter instance.
        recyclerView.addOnScrollListener(PagingScrollListener(3, this))
    }

    /*
     * The list observer's names for the paging state above: the ids of the reviews listed, the
     * refresh flag, the last page merged, and the end of the list (an empty page).
     */
    val reviewIds: HashMap<Any?, Int?>
        get() = itemIdMap
    var isRefresh: Boolean
        get() = isRefreshing
        set(value) { isRefreshing = value }
    var currentPage: Int
        get() = loadedPages
        set(value) { loadedPages = value }
    /**
     * Its own field, not an alias, and nothing in this class reads or writes it.
     */
    var isLastPage = false

    override fun getItemViewType(position: Int): Int {
        // A position past the end reports the review type; onBindViewHolder returns early for such
        // a position, so that row stays unbound.
        if (position >= items.size) return ReviewItemType.POST.type
        return items[position].itemType
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (position >= items.size) return
        val feedItem = items[position]

        // Each bind of an ad row builds a new BannerAdManager; the holder's previous one is
        // destroyed first. adHolders keeps the managers not yet destroyed. If adData is null, the
        // ad row stays empty.
        if (feedItem.itemType == ReviewItemType.ADS.type) {
            // onCreateViewHolder builds an AdViewHolder for ADS, so this cast holds as long as the
            // view type and the item type agree.
            val holder = holder as AdViewHolder
            val data = adData
            if (data != null) {
                // The old manager is destroyed and dropped first, so a rebound holder never keeps
                // two live managers.
                holder.adManager?.let { it.destroy(); adHolders.remove(it) }
                // The cast holds because the constructor only takes a FragmentActivity.
                // DownloadObserver passes isPremiumUser in this second argument; here it is fixed
                // at false.
                val adManager = BannerAdManager(context as Activity, false)

                val adLoadListener = ReviewAdLoadListener(holder, this)
                // The listener is attached before updateAdData and loadAds, so load callbacks
                // reach it.
                adManager.listener = adLoadListener
                adManager.updateAdData(data)
                adManager.loadAds()
                adHolders += adManager
                holder.adManager = adManager
            }
            // Ad rows end here and skip the review binding and the close listener.
            return
        }

        // Every view type other than ADS inflates item_review into this holder.
        holder as MovieReviewViewHolder

        // Views are only set when movie is non-null; a null thumbnail shows the placeholder.
        // Without a movie a recycled holder keeps its previous item's content.
        feedItem.movie?.let { movie ->

            holder.movieName.text = movie.movieName ?: ""
            // One listener class serves both the name and the banner, told apart by 0 here and 1
            // below.
            val movieListener = MovieClickListener(this, movie, 0)
            holder.movieName.setOnClickListener(movieListener)

            val thumbnail = movie.thumbnail
            val bannerImage = holder.bannerImage
            if (thumbnail != null) {
                Glide.with(context)
                    .load(thumbnail)
                    .placeholder(ContextCompat.getDrawable(context, R.drawable.placeholder_vertical))
                    .error(ContextCompat.getDrawable(context, R.drawable.placeholder_vertical))
                    .into(bannerImage)
            } else {
                // Clearing cancels any load still pending for this recycled view, so an earlier
                // item's image cannot land over the placeholder.
                Glide.with(context).clear(bannerImage)
                bannerImage.setImageResource(R.drawable.placeholder_vertical)
            }
            val bannerListener = MovieClickListener(this, movie, 1)
            bannerImage.setOnClickListener(bannerListener)

            // Set Top10 Tag
            holder.top10Tag.gone(movie.isTop10 != true)
        }

        // Reviewer
        feedItem.reviewer?.let { user ->
            // Username
            holder.reviewerName.text = user.userName ?: ""
            val userListener = ReviewerClickListener(this, user, 0)
            holder.reviewerName.setOnClickListener(userListener)

            // Avatar
            val isExistedAvatarUrl = !user.avatarUrl.isNullOrBlank()
            val avatarImage = holder.reviewerAvatar
            if (!isExistedAvatarUrl) {
                avatarImage.setImageResource(R.drawable.user_avatar_default)
            } else {
                Glide.with(context)
                    .load(user.avatarUrl)
                    .error(R.drawable.user_avatar_default)
                    .into(avatarImage)
            }
            val avatarListener = ReviewerClickListener(this, user, 1)
            avatarImage.setOnClickListener(avatarListener)

            // Avatar Frame
            val isExistedAvatarFrameUrl = !user.avatarFrameUrl.isNullOrBlank()
            val avatarFrameImage = holder.reviewerAvatarFrame
            if (!isExistedAvatarFrameUrl) {
                avatarFrameImage.gone()
                // Without a frame, the avatar gets a border of space_1 in whole pixels; with a
                // frame, the border is 0.
                avatarImage.borderWidth = context.resources.getDimension(R.dimen.space_1).toInt()
            } else {
                avatarFrameImage.visible()
                avatarImage.borderWidth = 0
                // The test is an exact lowercase suffix, so "a.GIF" or "a.gif?x=1" takes the plain
                // load below.
                if (user.avatarFrameUrl?.endsWith(".gif") == true) {
                    Glide.with(context).asGif().load(user.avatarFrameUrl).into(avatarFrameImage)
                } else {
                    Glide.with(context).load(user.avatarFrameUrl).into(avatarFrameImage)
                }
            }

            // Tag
            val famousTag = user.famousTag ?: 0
            if (famousTag == FamousTag.NORMAL.value) {
                holder.reviewerName.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0)
            } else {
                holder.reviewerName.setCompoundDrawablesWithIntrinsicBounds(
                    0,
                    0,
                    R.drawable.ic_blue_checkmark_13,
                    0
                )
            }
        }

        // feedItem Post
        feedItem.reviewPost?.let { post ->
            val postId = post.id ?: 0

            // Rating
            holder.ratingTag.text =
                context.getString(R.string.review_rating_format, post.reviewRating ?: 5)

            // Recommend Tag
            val recommendTag = post.recommendTag
            val recommendTagView = holder.recommendTag
            if (recommendTag != null) {
                recommendTagView.visible()
                // A value outside the three tags gets the green background, and the label lookup
                // below finds nothing, so the tag shows with empty text.
                val drawableResourceId = when(post.recommendTag) {
                    RecommendTag.RECOMMENDED.value -> R.drawable.background_green_tag
                    RecommendTag.MIXED_FEELINGS.value -> R.drawable.background_orange_tag
                    RecommendTag.NOT_RECOMMENDED.value -> R.drawable.background_red_tag
                    else -> R.drawable.background_green_tag
                }
                recommendTagView.setBackgroundResource(drawableResourceId)
                val label = recommendTagValues.find {
                    it.value == post.recommendTag
                }?.label ?: ""
                recommendTagView.text = label
            } else {
                recommendTagView.gone()
            }

            // Spoiler Tag
            val spoilerTag = post.spoilerTag
            val spoilerTagView = holder.spoilerTag
            if (spoilerTag != null) {
                spoilerTagView.visible()
                // Same fallback as the recommend tag: unknown values show green with an empty
                // label.
                val drawableResourceId = when(post.spoilerTag) {
                    SpoilerTag.NO_SPOILER.value -> R.drawable.background_green_tag
                    SpoilerTag.A_FEW_SPOILERS.value -> R.drawable.background_orange_tag
                    SpoilerTag.SPOILER.value -> R.drawable.background_red_tag
                    else -> R.drawable.background_green_tag
                }
                spoilerTagView.setBackgroundResource(drawableResourceId)
                val label = spoilerTagValues.find {
                    it.value == post.spoilerTag
                }?.label ?: ""
                spoilerTagView.text = label
            } else {
                spoilerTagView.gone()
            }

            // Content
            val contentText = post.content?.let {
                fromHtml(it)
            } ?: ""
            holder.contentText.text = contentText

            // CreatedAt
            val createdAt = post.createdAt
            // formatDDMMMYYYY only ever receives a non-blank date.
            holder.createdAt.text = if (createdAt.isNullOrBlank()) {
                ""
            } else {
                formatDDMMMYYYY(post.createdAt)
            }

            // Love Button
            val loveButton = holder.loveButton
            loveButton.setReactionCount(post.totalLove)

            // Like Button
            val likeButton = holder.likeButton
            likeButton.setReactionCount(post.totalLike)

            // Dislike Button
            val dislikeButton = holder.dislikeButton
            dislikeButton.setReactionCount(post.totalDislike)

            // Settle Post Reaction Type
            val reactionType = post.reactionType
            // At most one button is selected; a null or unknown reaction type unselects all three.
            if (reactionType == ReactionType.LOVE.type) {
                loveButton.select()
                likeButton.unselect()
                dislikeButton.unselect()
            } else if (reactionType == ReactionType.LIKE.type) {
                loveButton.unselect()
                likeButton.select()
                dislikeButton.unselect()
            } else if (reactionType == ReactionType.DISLIKE.type) {
                loveButton.unselect()
                likeButton.unselect()
                dislikeButton.select()
            } else {
                loveButton.unselect()
                likeButton.unselect()
                dislikeButton.unselect()
            }

            // Add Listener Love, Like, Dislike
            val loveListener = ReactionClickListener(
                holder,
                this,
                postId,
                post,
                position,
                feedItem,
                0
            )
            // Each button gets its own listener holding the bind-time position, post and item; 0,
            // 1 and 2 tell love, like and dislike apart.
            loveButton.setOnClickListener(loveListener)
            val likeListener = ReactionClickListener(
                holder,
                this,
                postId,
                post,
                position,
                feedItem,
                1
            )
            likeButton.setOnClickListener(likeListener)
            val dislikeListener = ReactionClickListener(
                holder,
                this,
                postId,
                post,
                position,
                feedItem,
                2
            )
            dislikeButton.setOnClickListener(dislikeListener)
        }

        // Action Close
        holder.closeButton.setOnClickListener(
            ActionClickListener(
                16,
                feedItem,
                this,
            )
        )
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // Only ADS gets the ad layout; any other value, including one not in ReviewItemType, gets
        // the review layout.
        if (viewType == ReviewItemType.ADS.type) {
            // Inflate the layout for an ad item
            val view = LayoutInflater.from(context).inflate(R.layout.item_review_ads, parent, false)
            return AdViewHolder(view)
        }
        // Inflate the layout for a movie review item
        val view = LayoutInflater.from(context).inflate(R.layout.item_review, parent, false)

        return MovieReviewViewHolder(view)
    }

    /**
     * The ad manager is destroyed when its row is recycled, and adHolders lets go of it.
     */
    override fun onViewRecycled(holder: RecyclerView.ViewHolder) {
        // Together with the destroy on rebind, this limits each manager's life to the time its row
        // is bound.
        super.onViewRecycled(holder)
        if (holder is AdViewHolder) {
            // A holder recycled before any ad was bound has a null manager, so destroy is skipped
            // and removing null changes nothing.
            val adView = holder.adManager
            adView?.destroy()
            adHolders.remove(adView)
        }
    }

    override fun getItemCount(): Int {
        // Ad rows are counted too, so each position RecyclerView passes indexes items directly.
        return items.size
    }
}
