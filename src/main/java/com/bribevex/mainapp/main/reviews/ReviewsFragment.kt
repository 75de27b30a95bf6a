/*
 * Shows a list of reviews with filter, pull-to-refresh and write-review controls. Four nullable
 * numeric filters and a text label start at their ALL or NEWEST defaults. loadReviews passes them
 * in a fixed order to fetchReviews, always requesting page 1. onViewCreated creates the
 * ReviewAdapter, keeps it in the adapter field and registers six observers across the account and
 * reviews view models before the first load. onHiddenChanged, onPause and onResume work together
 * to mark the adapter's ad holders resumed only while the fragment is both visible and resumed.
 */
package com.bribevex.mainapp.main.reviews

import android.app.Dialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.bribevex.R
import com.bribevex.base.api.model.RecommendTag
import com.bribevex.base.api.model.ReviewOrderBy
import com.bribevex.base.api.model.ReviewerTag
import com.bribevex.base.api.model.SpoilerTag
import com.bribevex.base.ui.BaseFragment
import com.bribevex.base.ui.WriteReviewButton
import com.bribevex.mainapp.main.MainActivity
import com.bribevex.mainapp.main.bottomsheet.ReviewFilterBottomSheet
import com.bribevex.mainapp.main.bottomsheet.ReviewerProfileBottomSheet
import kotlin.LazyThreadSafetyMode
import unnamed.ReviewsListener
import unnamed.FragmentLazyInitializer
import unnamed.MainTab
import unnamed.MovieViewModel
import unnamed.ReviewAdapter
import unnamed.ReviewsClickListener
import unnamed.ReviewsObserver
import unnamed.ReviewsViewModel
import unnamed.ReviewsRefreshListener
import unnamed.ViewModelFactoryInitializer
import unnamed.scopeOf
import unnamed.setCurrentFragmentTag

class ReviewsFragment : BaseFragment() {
    var mainActivity: MainActivity? = null
    /**
     * Created on first read without locking, so it must only be read from the main thread.
     */
    val reviewsViewModelLazy = lazy(LazyThreadSafetyMode.NONE, ViewModelFactoryInitializer(scopeOf(this), this, 10))
    val accountViewModelLazy = lazy(LazyThreadSafetyMode.NONE, FragmentLazyInitializer(this, 13))
    var adapter: ReviewAdapter? = null
    var dialog: Dialog? = null
    /**
     * Each of the three is a separate ReviewsListener bound to this fragment. adapterListener is
     * the one handed to the adapter and returned by filterListener.
     */
    val adapterListener = ReviewsListener(this)
    val reportListener = ReviewsListener(this)
    val helpfulListener = ReviewsListener(this)

    /**
     * The filters are nullable Ints, so a null can reach fetchReviews unchanged.
     */
    var recommendFilter: Int? = RecommendTag.ALL.value
    var spoilerFilter: Int? = SpoilerTag.ALL.value
    var reviewerFilter: Int? = ReviewerTag.ALL.value
    var orderByFilter: Int? = ReviewOrderBy.NEWEST.value
    var filterSheet: ReviewFilterBottomSheet? = null
    var profileSheet: ReviewerProfileBottomSheet? = null
    /**
     * Sent as the first argument of fetchReviews and exposed again as queryId.
     */
    var filterLabel: String = "All"

    val reviewsViewModel: ReviewsViewModel
        get() = reviewsViewModelLazy.value as ReviewsViewModel

    val accountViewModel: MovieViewModel
        get() = accountViewModelLazy.value as MovieViewModel

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_reviews, container, false)

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        // When shown, the bottom nav is hidden, the reviews tab is selected and each ad holder
        // gets onResume(). When hidden, holders only have isResumed set to false.
        if (!isHidden) {
            mainActivity?.setCurrentFragmentTag(TAG)
            mainActivity?.setBottomNavVisible(false)
            mainActivity?.selectTab(MainTab.REVIEWS_TAB)
            adapter?.adHolders?.forEach { it?.onResume() }
        } else {
            adapter?.adHolders?.forEach { it?.isResumed = false }
        }
    }

    override fun onPause() {
        super.onPause()
        // Acts only while visible. A hidden fragment's holders were already marked not resumed by
        // onHiddenChanged. For example, if the app is backgrounded while this tab is hidden and
        // then foregrounded, onResume skips the holders and they stay paused until
        // onHiddenChanged(false).
        if (!isHidden) {
            adapter?.adHolders?.forEach { it?.isResumed = false }
        }
    }

    override fun onResume() {
        super.onResume()
        if (!isHidden) {
            adapter?.adHolders?.forEach { it?.onResume() }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        this.mainActivity = activity as MainActivity
        this.mainActivity?.setBottomNavVisible(false)
        requireView().findViewById<ConstraintLayout>(R.id.user_avatar)
            .setOnClickListener(ReviewsClickListener(this, 0))
        requireView().findViewById<RelativeLayout>(R.id.rl_filter)
            .setOnClickListener(ReviewsClickListener(this, 1))
        requireView().findViewById<SwipeRefreshLayout>(R.id.refresh_layout)
            .setOnRefreshListener(ReviewsRefreshListener(this, 7))

        requireView().findViewById<RecyclerView>(R.id.rcv_reviews).apply {
            layoutManager = LinearLayoutManager(this@ReviewsFragment.context, RecyclerView.VERTICAL, false)
            // Inside apply, this is the RecyclerView. The adapter is built from the activity and
            // that RecyclerView, set as the RecyclerView's adapter, stored in the fragment's
            // adapter field through also, and given adapterListener as its reviewListener.
            adapter = ReviewAdapter(requireActivity(), this)
                .also { d -> this@ReviewsFragment.adapter = d }
                .apply { reviewListener = adapterListener }
        }
        // The write-review button gets its own new ReviewsListener instead of one of the three
        // listener fields.
        requireView().findViewById<WriteReviewButton>(R.id.button_write_review)
            .setOnClickListener(ReviewsListener(this))
        // Bound to viewLifecycleOwner, so these six observers are dropped with the view and added
        // again on the next onViewCreated.
        accountViewModel.userInfo.observe(viewLifecycleOwner, ReviewsObserver(this, 1))
        accountViewModel.movieCategories.observe(viewLifecycleOwner, ReviewsObserver(this, 2))
        reviewsViewModel.reviews.observe(viewLifecycleOwner, ReviewsObserver(this, 3))
        reviewsViewModel.reviewAction.observe(viewLifecycleOwner, ReviewsObserver(this, 5))
        reviewsViewModel.reviewError.observe(viewLifecycleOwner, ReviewsObserver(this, 4))
        accountViewModel.adNetworkData.observe(viewLifecycleOwner, ReviewsObserver(this, 0))
        // Passes false, so the first load does not scroll the list.
        loadReviews(false)
    }

    /**
     * Before fetching, it resets the adapter's hasMore and isRefreshing flags and shows the swipe
     * spinner. fresh only adds a smooth scroll to the top. If the adapter or view does not exist
     * yet, those steps are skipped and only the fetch runs.
     */
    fun loadReviews(fresh: Boolean) {
        adapter?.also {
            it.hasMore = true
            it.isRefreshing = true
        }
        if (fresh) {
            view?.findViewById<RecyclerView>(R.id.rcv_reviews)?.smoothScrollToPosition(0)
        }
        view?.findViewById<SwipeRefreshLayout>(R.id.refresh_layout)?.isRefreshing = true
        reviewsViewModel.fetchReviews(
            filterLabel,
            recommendFilter,
            spoilerFilter,
            reviewerFilter,
            orderByFilter,
            1
        )
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /*
     * The names the list observer and the paging listener use for the adapter, the filter sheet,
     * the listener, the view model and the five filters above.
     */
    val reviewsAdapter: ReviewAdapter?
        get() = adapter
    /**
     * Reads and writes the same filterSheet field, so a sheet set through either name is seen
     * through both.
     */
    var filterBottomSheet: ReviewFilterBottomSheet?
        get() = filterSheet
        set(value) { filterSheet = value }
    val filterListener: ReviewsListener
        get() = adapterListener

    fun viewModel(): ReviewsViewModel = reviewsViewModel

    /**
     * queryId returns filterLabel. The four getters below return the recommend, spoiler, reviewer
     * and order-by filters in that order, the same order loadReviews passes them to fetchReviews.
     */
    val queryId: String
        get() = filterLabel
    val queryType: Int?
        get() = recommendFilter
    val querySort: Int?
        get() = spoilerFilter
    val queryFilter: Int?
        get() = reviewerFilter
    val queryScope: Int?
        get() = orderByFilter

    companion object {
        /**
         * Uses the fully qualified class name, which setCurrentFragmentTag receives in
         * onHiddenChanged.
         */
        val TAG: String = ReviewsFragment::class.java.name
    }
}
