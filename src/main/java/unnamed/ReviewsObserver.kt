/*
 * Routes LiveData updates for the reviews screen into the fragment's views and adapter, choosing a
 * branch by the case index given at construction. The branches cover ad data, avatar images,
 * building the filter sheet, merging a page of reviews with ad placeholder slots, errors, and
 * per-post reaction counts. All of them share the fragment's adapter state (items, reviewIds,
 * currentPage, isLoading, isRefresh), so they must run on the thread that owns those views.
 */
package unnamed

import com.bribevex.R
import android.widget.ImageView
import androidx.lifecycle.Observer
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.bumptech.glide.Glide
import com.google.android.material.imageview.ShapeableImageView
import com.bribevex.base.api.model.AdData
import com.bribevex.base.api.model.CategoryData
import com.bribevex.base.api.model.Error
import com.bribevex.base.api.model.ReviewItem
import com.bribevex.base.api.model.ReviewItemType
import com.bribevex.base.api.model.ReviewPost
import com.bribevex.base.api.model.ReviewReactionResponse
import com.bribevex.base.api.model.ReviewsResponse
import com.bribevex.base.api.model.UserInfo
import com.bribevex.mainapp.main.bottomsheet.ReviewFilterBottomSheet
import com.bribevex.mainapp.main.reviews.ReviewsFragment

/**
 * caseIndex fixes which payload type onChanged casts value to; every value from 5 up takes the
 * reaction branch.
 */
class ReviewsObserver(val fragment: ReviewsFragment, val caseIndex: Int) : Observer<Any?> {

    override fun onChanged(value: Any?) {
        val fragment: ReviewsFragment = this.fragment
        when (this.caseIndex) {
            0 -> {
                val data = value as AdData?
                if (data != null) {
                    val adapter = fragment.reviewsAdapter
                    if (adapter != null) {
                        adapter.adData = data
                        adapter.notifyDataSetChanged()
                    }
                }
            }
            1 -> {
                val info = value as UserInfo?
                if (info != null) {
                    val avatarUrl = info.avatarUrl
                    if (avatarUrl != null) {
                        // The avatar and the frame load independently, and a missing URL leaves
                        // that view unchanged.
                        Glide.with(fragment.requireContext()).load(avatarUrl)
                            .into(fragment.findCachedViewById(R.id.img_profile) as ShapeableImageView)
                    }
                }
                if (info != null) {
                    val avatarFrameUrl = info.avatarFrameUrl
                    if (avatarFrameUrl != null) {
                        Glide.with(fragment.requireContext()).load(avatarFrameUrl)
                            .into(fragment.findCachedViewById(R.id.img_avatar_frame) as ImageView)
                    }
                }
            }
            2 -> {
                val data = value as CategoryData?
                val categories = data?.data
                if (categories != null) {
                    val filterItems = categories.map { FilterItem(it.title ?: "", null, 6) }.toMutableList()
                    // The sheet is built only from the first category list that arrives, and later
                    // lists do not rebuild it. A null title becomes an empty string.
                    if (fragment.filterBottomSheet == null) {
                        fragment.filterBottomSheet = ReviewFilterBottomSheet(filterItems, fragment.filterListener)
                    }
                }
            }
            3 -> {
                // This cast allows no null, so a null value throws here.
                val response = value as ReviewsResponse
                (fragment.findCachedViewById(R.id.refresh_layout) as SwipeRefreshLayout).isRefreshing = false
                val reviews = response.data ?: ArrayList()
                val page = response.currentPage ?: 0
                val adapter = fragment.reviewsAdapter
                if (adapter != null) {
                    val reviewIds = adapter.reviewIds
                    val items = adapter.items
                    // A pending refresh wipes the list, the seen-id map and the paging state
                    // before the new page is merged, so the page check below compares against 0.
                    if (adapter.isRefresh) {
                        adapter.isRefresh = false
                        items.clear()
                        reviewIds.clear()
                        adapter.currentPage = 0
                        adapter.isLastPage = false
                    }
                    // A response for the page already merged is ignored as a whole: isLoading is
                    // left as it is and nothing is redrawn.
                    if (adapter.currentPage != page) {
                        // An empty page after the first marks the end of paging. An empty first
                        // page still falls through and adds the leading ad slot.
                        if (reviews.isEmpty() && adapter.currentPage != 0) {
                            adapter.isLastPage = true
                        } else {
                            // The first slot of the list is always an ad placeholder
                            if (items.isEmpty()) {
                                items.add(
                                    ReviewItem(
                                        null,
                                        ReviewPost(-1, null, null, null, null, null, null, null, null, null),
                                        null,
                                        ReviewItemType.ADS.type
                                    )
                                )
                            }
                            for (item in reviews) {
                                // reviewIds removes duplicates across pages by post id. A second
                                // review with a null id is also skipped, because null is then
                                // already a key.
                                if (!reviewIds.containsKey(item.reviewPost?.id)) {
                                    reviewIds[item.reviewPost?.id] = item.reviewPost?.id
                                    items.add(item)
                                    // Insert an ad placeholder after every fifth entry
                                    if (items.size % 5 == 0) {
                                        // Placeholder ids are the negated list size, so each one
                                        // differs: after the -1 slot, four reviews bring the size
                                        // to 5 and add id -5, and four more reach 10 and add id
                                        // -10, which puts ad slots at indices 0, 5 and 10.
                                        items.add(
                                            ReviewItem(
                                                null,
                                                ReviewPost(-items.size, null, null, null, null, null, null, null, null, null),
                                                null,
                                                ReviewItemType.ADS.type
                                            )
                                        )
                                    }
                                }
                            }
                            // The page is recorded only after the merge, so a later response for
                            // the same page is recognised as a repeat.
                            adapter.currentPage = page
                            adapter.isLoading = false
                            adapter.notifyDataSetChanged()
                        }
                    }
                }
            }
            4 -> {
                // Any error stops the refresh spinner and clears the loading flag. The error is
                // shown only when it is non-null and the activity exists.
                val error = value as Error?
                (fragment.findCachedViewById(R.id.refresh_layout) as SwipeRefreshLayout).isRefreshing = false
                val adapter = fragment.reviewsAdapter
                if (adapter != null) {
                    adapter.isLoading = false
                }
                if (error != null) {
                    fragment.mainActivity?.showError(error)
                }
            }
            else -> {
                val adapter = fragment.reviewsAdapter
                if (adapter != null) {
                    // The reaction is applied only when an adapter exists, and value must then be
                    // a non-null reaction response.
                    val reaction = value as ReviewReactionResponse
                    val reviewPostId = reaction.reviewPostId
                    if (reviewPostId != null) {
                        val postId = reviewPostId.toInt()
                        val items = adapter.items
                        // The id is narrowed to Int before it is compared with post ids, and only
                        // the first match is updated in place.
                        val item = items.firstOrNull { it.reviewPost?.id == postId }
                        if (item != null) {
                            val index = items.indexOf(item)
                            if (index == -1) {
                                return
                            }
                            val totalLove = reaction.totalLove
                            if (totalLove != null) {
                                item.reviewPost?.totalLove = totalLove.toInt()
                            }
                            val totalLike = reaction.totalLike
                            if (totalLike != null) {
                                item.reviewPost?.totalLike = totalLike.toInt()
                            }
                            val totalDislike = reaction.totalDislike
                            if (totalDislike != null) {
                                item.reviewPost?.totalDislike = totalDislike.toInt()
                            }
                            // Passing the item as payload makes the adapter rebind just that row.
                            adapter.notifyItemChanged(index, item)
                        }
                    }
                }
            }
        }
    }
}
