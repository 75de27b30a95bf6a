/*
 * Robolectric tests for the Reviews tab of MainActivity, run against the test backend's store.
 * Each test first creates a guest account bound to a new ANDROID_ID, so the app's requests act for
 * that guest. It then opens the tab and waits for the first page. Actions go through real views,
 * sheets and dialogs. Their effects are checked in the adapter or the views and then in the store,
 * which is always read and written under its own lock because the server may change it at the same
 * time.
 */
package com.bribevex

import android.provider.Settings
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bribevex.base.api.model.RecommendTag
import com.bribevex.base.api.model.ReviewItemType
import com.bribevex.base.api.model.getRecommendTagValues
import com.bribevex.base.ui.WriteReviewButton
import com.bribevex.mainapp.main.MainActivity
import com.bribevex.mainapp.main.createreviewpost.CreateReviewPostFragment
import com.bribevex.mainapp.main.home.HomeFragment
import com.bribevex.mainapp.main.reviews.ReviewsFragment
import java.util.concurrent.atomic.AtomicInteger
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import stubs.backend.User
import unnamed.FilterData
import unnamed.MovieReviewViewHolder
import unnamed.ReviewsViewModel
import stubs.backend.ReviewPost as StoredReview

/** Issue 15: the Reviews tab, reactions, the reviewer's sheet and follow, hide and report, writing a review. */
@RunWith(RobolectricTestRunner::class)
class ReviewsTest {
    companion object {
        /**
         * The counter is shared by every test in the class and keeps device ids and guest names
         * distinct.
         */
        private val seq = AtomicInteger()

        @BeforeClass
        @JvmStatic
        fun startBackend() {
            // The read happens once for the class, before any test, and the value is discarded.
            TestBackend.server
        }
    }

    /**
     * A getter, so each use reads the server's current store.
     */
    private val store get() = TestBackend.server.store

    @After
    fun tearDown() {
        // Stopping the global Koin context lets the next MainActivity built here start Koin
        // afresh.
        stopKoin()
    }

    /** This device's own guest account on the stand-in, made before the app first asks for it. */
    private fun guest(coins: Int = 200): User {
        // nanoTime plus the counter keeps the device id unique even when two calls land in the
        // same nanosecond.
        val device = "reviews-${System.nanoTime()}-${seq.incrementAndGet()}"
        // ANDROID_ID is set before the activity starts, so the app on this run is tied to the
        // guest created below.
        Settings.Secure.putString(RuntimeEnvironment.getApplication().contentResolver, Settings.Secure.ANDROID_ID, device)
        return synchronized(store) {
            // The guest gets this device and the given coin balance before the app first asks for
            // its account; seq.get() reads the value just incremented above.
            store.newUser(null, null, "Guest ${seq.get()}", null).also { it.devices.add(device); it.coins = coins }
        }
    }

    /** Starts the app as StartTest does and opens the Reviews tab, once its first page is listed. */
    private fun openReviews(): Pair<MainActivity, ReviewsFragment> {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // The home fragment must be present before the Reviews tab is tapped; app start gets a
        // longer 15-second wait.
        awaitMain(15_000) { activity.supportFragmentManager.fragments.any { it is HomeFragment } }
        activity.findViewById<View>(R.id.tab_reviews).performClick()
        var fragment: ReviewsFragment? = null
        // currentPage reaching 1 marks the tab's first page as loaded.
        awaitMain {
            fragment = activity.supportFragmentManager.findFragmentByTag(ReviewsFragment.TAG) as ReviewsFragment?
            fragment?.adapter?.currentPage == 1
        }
        return activity to fragment!!
    }

    /**
     * Only post items are counted, because the adapter also holds items of other types.
     */
    private fun posts(fragment: ReviewsFragment) = fragment.adapter!!.items.filter { it.itemType == ReviewItemType.POST.type }

    /** The row of a listed review, scrolled into view. */
    private fun row(fragment: ReviewsFragment, postId: Int): MovieReviewViewHolder {
        val list = fragment.requireView().findViewById<RecyclerView>(R.id.rcv_reviews)
        // The index is taken from the adapter's full item list, which is the adapter position the
        // RecyclerView uses.
        val index = fragment.adapter!!.items.indexOfFirst { it.reviewPost?.id == postId }
        assertTrue("review $postId is listed", index >= 0)
        // findViewHolderForAdapterPosition returns null for rows that are not laid out, so the
        // list scrolls first and the test waits until a holder is bound.
        list.scrollToPosition(index)
        var holder: MovieReviewViewHolder? = null
        awaitMain { (list.findViewHolderForAdapterPosition(index) as MovieReviewViewHolder?).also { holder = it } != null }
        return holder!!
    }

    private fun criticReview(movieId: Int): StoredReview = synchronized(store) {
        // Fixture reviews are found by their author's account name and the movie, so tests never
        // depend on ids.
        store.reviews.first { store.user(it.userId)?.accountName == "critic" && it.movieId == movieId }
    }

    @Test
    fun reviewsTabPagesAndFilters() {
        // The guest is made only so the app has an account, and its object is not needed here.
        guest()
        // Twelve more reviews, older than the catalogue's, so the other tests still find those on page 1.
        synchronized(store) {
            val author = store.newUser("pager${System.nanoTime()}", "secret1", "Pager", null)
            // Twelve reviews dated 1000 to 1011 days back and one dated 999 days back are all
            // older than the catalogue's. The last has recommend tag 1 on movie 105, which is the
            // post the filter below must find.
            repeat(12) { store.reviews.add(StoredReview(store.newId(), author.id, 106, "Paged review $it", 7, 2, 0, store.daysAgo(1000 + it))) }
            store.reviews.add(StoredReview(store.newId(), author.id, 105, "Mixed mystery", 6, 1, 0, store.daysAgo(999)))
        }
        val (_, fragment) = openReviews()
        // The first page holds exactly PAGE_SIZE posts, which relies on the store having at least
        // that many.
        assertEquals(ReviewsViewModel.PAGE_SIZE, posts(fragment).size)

        // Scrolling to the end of the list asks for the next page.
        val list = fragment.requireView().findViewById<RecyclerView>(R.id.rcv_reviews)
        // Reaching the last item is what triggers loading page two.
        list.smoothScrollToPosition(fragment.adapter!!.itemCount - 1)
        awaitMain { fragment.adapter!!.currentPage == 2 }
        // Page two adds up to another PAGE_SIZE posts, and with fewer stored reviews the list
        // holds all of them, so the expected count is the smaller of the two.
        assertEquals(minOf(synchronized(store) { store.reviews.size }, 2 * ReviewsViewModel.PAGE_SIZE), posts(fragment).size)

        // The filter sheet: categories Comedy and Mystery, mixed feelings, applied.
        fragment.requireView().findViewById<View>(R.id.rl_filter).performClick()
        awaitMain { fragment.filterSheet?.view != null }
        val sheet = fragment.filterSheet!!
        // The sheet's callbacks are called directly with the chosen values instead of tapping its
        // chips.
        sheet.categoryCallback.onFiltersChanged(listOf(FilterData("Comedy", null, true), FilterData("Mystery", null, true)))
        sheet.recommendCallback.onFilterChanged(getRecommendTagValues().first { it.value == RecommendTag.MIXED_FEELINGS.value })
        sheet.requireView().findViewById<View>(R.id.btn_apply).performClick()
        // Applying reloads from page 1; waiting for the refresh to end makes sure the filtered
        // list has replaced the old one.
        awaitMain { !fragment.adapter!!.isRefresh && fragment.adapter!!.currentPage == 1 }

        val shown = posts(fragment)
        assertTrue(shown.any { it.reviewPost?.id == criticReview(103).id })
        assertTrue(shown.any { it.reviewPost?.content == "Mixed mystery" })
        // Every shown post must carry recommend tag 1 and belong to a movie in at least one of the
        // chosen categories.
        assertTrue(shown.all { it.reviewPost?.recommendTag == 1 && it.movie?.categories.orEmpty().any { c -> c == "Comedy" || c == "Mystery" } })
        // Applying also closes the sheet.
        assertFalse(sheet.isShown)
    }

    @Test
    fun reactionUpdatesCounts() {
        val me = guest()
        val review = criticReview(102)
        // The count of reaction type 3 is read before the tab opens, so the expected label is that
        // count plus one.
        val before = synchronized(store) { review.total(3) }
        val (_, fragment) = openReviews()

        row(fragment, review.id).loveButton.performClick()
        // The store must record reaction 3 for this guest, and the row's label must then show the
        // new total.
        awaitMain { synchronized(store) { review.reactions[me.id] } == 3 }
        awaitMain {
            row(fragment, review.id).loveButton.findViewById<TextView>(R.id.tv_total_reaction).text.toString() == "${before + 1}"
        }
        // The adapter's own item also records the guest's reaction type.
        assertEquals(3, posts(fragment).first { it.reviewPost?.id == review.id }.reviewPost?.reactionType)
    }

    @Test
    fun reviewerProfileSheetAndFollow() {
        val me = guest()
        val review = criticReview(102)
        val (activity, fragment) = openReviews()

        row(fragment, review.id).reviewerName.performClick()
        // The sheet fills its name once the reviewer loads, so the test waits for non-empty text.
        awaitMain { fragment.profileSheet?.view?.findViewById<TextView>(R.id.tv_reviewer_name)?.text?.isNotEmpty() == true }
        val sheet = fragment.profileSheet!!.requireView()
        assertEquals("Film Critic", sheet.findViewById<TextView>(R.id.tv_reviewer_name).text.toString())

        val follow = sheet.findViewById<TextView>(R.id.button_follow)
        follow.performClick()
        // The button's label flips straight after the click, while the store only changes once the
        // request lands, so that part is awaited.
        assertEquals(activity.getString(R.string.following_label), follow.text.toString())
        awaitMain { synchronized(store) { review.userId in me.following } }

        follow.performClick()
        // A second tap undoes the follow, both on screen and in the store.
        assertEquals(activity.getString(R.string.follow_label), follow.text.toString())
        awaitMain { synchronized(store) { review.userId !in me.following } }
    }

    @Test
    fun followingYourselfIsRefusedAndTheButtonStays() {
        val me = guest()
        // A review by the guest itself, timestamped now, so that it shows up on the first page.
        val mine = synchronized(store) { StoredReview(store.newId(), me.id, 101, "My own", 7, 2, 0, System.currentTimeMillis()).also { store.reviews.add(it) } }
        val (activity, fragment) = openReviews()
        row(fragment, mine.id).reviewerName.performClick()
        awaitMain { fragment.profileSheet?.view?.findViewById<TextView>(R.id.tv_reviewer_name)?.text?.toString() == me.userName }
        val follow = fragment.profileSheet!!.requireView().findViewById<TextView>(R.id.button_follow)
        follow.performClick()
        // The server's refusal is shown in a dialog, and the button must keep its follow label.
        awaitMain { latestDialogText() == "You cannot follow yourself" }
        assertEquals(activity.getString(R.string.follow_label), follow.text.toString())
    }

    @Test
    fun hideAndReportReview() {
        val me = guest()
        val review = criticReview(103)
        val (_, fragment) = openReviews()

        row(fragment, review.id).closeButton.performClick()
        // closeButton only opens a confirmation dialog; the post is hidden when its OK is tapped.
        val dialog = fragment.dialog!!
        assertTrue(dialog.isShowing)
        dialog.findViewById<View>(R.id.btn_ok).performClick()

        // The post leaves the list at once, while the report reaches the store later, so only the
        // store check is awaited.
        assertFalse(dialog.isShowing)
        assertTrue(posts(fragment).none { it.reviewPost?.id == review.id })
        awaitMain { synchronized(store) { review.id in me.reportedReviews } }
    }

    /** Opens the write screen with the Reviews tab's button, then finds the movie of a shared link. */
    private fun startReview(activity: MainActivity, fragment: ReviewsFragment, movieId: Int): CreateReviewPostFragment {
        val button = fragment.requireView().findViewById<WriteReviewButton>(R.id.button_write_review)
        // A dimmed button gets one extra tap before the tap that opens the screen.
        if (button.dimmed) button.performClick()
        button.performClick()
        var screen: CreateReviewPostFragment? = null
        awaitMain {
            screen = activity.supportFragmentManager.findFragmentByTag(CreateReviewPostFragment.TAG) as CreateReviewPostFragment?
            screen?.view != null
        }
        val view = screen!!.requireView()
        // The link's last path segment is the movie id, which the search resolves to the movie.
        view.findViewById<EditText>(R.id.edt_anime_link_share).setText("https://films.example/movie/$movieId")
        view.findViewById<View>(R.id.btn_search).performClick()
        // The search result panel becomes visible once the movie is found.
        awaitMain { view.findViewById<View>(R.id.cl_search_result).visibility == View.VISIBLE }
        view.findViewById<View>(R.id.radio_recommended).performClick()
        view.findViewById<View>(R.id.radio_no_spoiler).performClick()
        view.findViewById<View>(R.id.radio_review_rating_8).performClick()
        view.findViewById<EditText>(R.id.edt_review_content).setText("A tense garden mystery, ")
        return screen!!
    }

    @Test
    fun writeReviewPostsIt() {
        val me = guest(coins = 200)
        val (activity, fragment) = openReviews()
        val screen = startReview(activity, fragment, 105)
        val view = screen.requireView()
        assertEquals("Cold Case Garden", view.findViewById<TextView>(R.id.tv_search_result_name).text.toString())

        // A markdown tag from the tags sheet goes in at the cursor; the preview renders it.
        val content = view.findViewById<EditText>(R.id.edt_review_content)
        // The cursor is placed at the end, so the inserted tag is appended to the existing text.
        content.setSelection(content.text.length)
        view.findViewById<View>(R.id.btn_markdown_tag_support).performClick()
        awaitMain { screen.markdownTagSheet?.view != null }
        screen.markdownTagSheet!!.requireView().findViewById<View>(R.id.tv_markdown_tag_1).performClick()
        // The first markdown tag inserts bold markup around the text "bold".
        assertEquals("A tense garden mystery, **bold**", content.text.toString())
        view.findViewById<View>(R.id.btn_preview_review_content).performClick()
        // The preview renders the markdown, so the asterisks disappear and only the word remains.
        assertEquals("A tense garden mystery, bold", view.findViewById<TextView>(R.id.tv_review_content_preview).text.toString().trim())

        val post = view.findViewById<Button>(R.id.btn_post_review)
        // The post button can start disabled, so the test waits for it to become enabled before
        // clicking.
        awaitMain { post.isEnabled }
        post.performClick()
        // Posting first asks for confirmation; the review is sent only after OK.
        screen.confirmDialog!!.findViewById<View>(R.id.btn_ok).performClick()

        awaitMain { synchronized(store) { store.reviews.any { it.userId == me.id } } }
        val stored = synchronized(store) { store.reviews.first { it.userId == me.id } }
        assertEquals(105, stored.movieId)
        assertEquals(8, stored.rating)
        assertEquals(RecommendTag.RECOMMENDED.value, stored.recommendTag)
        assertEquals(0, stored.spoilerTag)
        assertEquals("A tense garden mystery, **bold**", stored.content)
        // Posting takes the server's post_review coin cost from the 200 starting coins.
        assertEquals(200 - store.coinSetting("post_review"), me.coins)
        // The screen closes and the list shows the new review.
        awaitMain { screen.isRemoving || !screen.isAdded }
        awaitMain { posts(fragment).any { it.reviewPost?.id == stored.id } }
    }

    @Test
    fun tooFewCoinsCannotPost() {
        // The guest starts one coin short of the post_review cost.
        val me = guest(coins = store.coinSetting("post_review") - 1)
        val (activity, fragment) = openReviews()
        val screen = startReview(activity, fragment, 105)
        val post = screen.requireView().findViewById<Button>(R.id.btn_post_review)
        // Waiting until the screen's balance matches the guest's coins makes sure the disabled
        // button reflects the loaded balance, not a default.
        awaitMain { screen.coinBalance == me.coins }

        assertFalse(post.isEnabled)
        // Nothing was stored and no coins were taken.
        assertTrue(synchronized(store) { store.reviews.none { it.userId == me.id } })
        assertEquals(store.coinSetting("post_review") - 1, me.coins)
    }
}
