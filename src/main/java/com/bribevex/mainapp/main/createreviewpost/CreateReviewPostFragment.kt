/*
 * Runs the write-a-review screen. The user pastes a shared movie link, and the fragment takes the
 * numeric id from it and asks the review view model to look that movie up. The user then picks a
 * recommendation, a spoiler level and a 1–10 rating, and writes the text before posting. Apart
 * from their initial values, this class never assigns coinBalance, movieId, recommendation,
 * spoilerLevel or reviewRating; they are public, so only outside code changes them.
 * updatePostButtonState reads all of them together with the review fee, so it must run again after
 * any of them changes. Views are looked up again through requireView on every access.
 */
package com.bribevex.mainapp.main.createreviewpost

import android.app.Dialog
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import androidx.appcompat.widget.AppCompatRadioButton
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import com.google.android.material.radiobutton.MaterialRadioButton
import com.bribevex.R
import com.bribevex.base.ui.BaseFragment
import com.bribevex.mainapp.main.MainActivity
import com.bribevex.mainapp.main.bottomsheet.MarkdownTagSupportedBottomSheet
import unnamed.EditorActionListener
import unnamed.FragmentExtensions
import unnamed.FragmentLazyInitializer
import unnamed.ReviewPostDialogClickListener
import unnamed.ReviewPostObserver
import unnamed.ReviewPostViewModel
import unnamed.ReviewRatingListener
import unnamed.ReviewTextWatcher
import unnamed.MovieViewModel
import unnamed.ViewModelFactoryInitializer
import unnamed.ViewUtils
import unnamed.setCurrentFragmentTag

class CreateReviewPostFragment : BaseFragment() {

    companion object {
        val fragTag: String = CreateReviewPostFragment::class.java.name
        /** The same tag under the names the activity and the write-review button use. */
        val TAG: String
            get() = fragTag

        fun fragmentTag(): String = fragTag

        /**
         * Maps each score from 1 to 10 to its label; a key outside 1..10 has no entry, so a lookup
         * for it returns null.
         */
        val ratingLabels = mapOf(
            1 to "Appalling",
            2 to "Horrible",
            3 to "Very Bad",
            4 to "Bad",
            5 to "Average",
            6 to "Fine",
            7 to "Good",
            8 to "Very Good",
            9 to "Great",
            10 to "Masterpiece"
        )
    }

    var mainActivity: MainActivity? = null

    /**
     * Starts at 0, so while the fee is above 0 the post button stays disabled until a larger
     * balance is set.
     */
    var coinBalance: Int = 0
    var movieId: Int? = null
    /**
     * These stay null until the user chooses them, and a null in any of them keeps the post button
     * disabled.
     */
    var recommendation: Int? = null
    var spoilerLevel: Int? = null
    var reviewRating: Int? = null
    var movieSelected: Boolean = false

    /**
     * Built once by showConfirmDialog and then kept for reuse.
     */
    var confirmDialog: Dialog? = null
    var markdownTagSheet: MarkdownTagSupportedBottomSheet? = null

    val sharedViewModelLazy: Lazy<Any?> =
        lazy(LazyThreadSafetyMode.NONE, FragmentLazyInitializer(this, 1))
    val reviewViewModelLazy: Lazy<Any?> =
        lazy(LazyThreadSafetyMode.NONE, ViewModelFactoryInitializer(FragmentExtensions.getScope(this), this, 1))

    /**
     * Casts on every access, so it throws ClassCastException if the factory produced a different
     * type.
     */
    val reviewViewModel: ReviewPostViewModel
        get() = reviewViewModelLazy.value as ReviewPostViewModel

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View =
        inflater.inflate(R.layout.fragment_create_review_post, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Same precondition as in ChangePasswordFragment: any host other than MainActivity makes
        // this cast throw.
        mainActivity = activity as MainActivity
        mainActivity?.setBottomNavVisible(true)

        requireView().findViewById<ImageView>(R.id.button_back)
            .setOnClickListener(ReviewPostDialogClickListener(this, 0))

        // The closing bold tag is split across the concatenation, but the pieces join into a
        // single "</b>" at runtime.
        requireView().findViewById<TextView>(R.id.tv_search_desc)
            .text = ViewUtils.fromHtml("Use the movie's shared link:<br>In the <b>Movie Details screen</b" +
                    "><br>—> click on <b>the Share button</b><br>—> click on <b>the Copy button</b>.")

        requireView().findViewById<EditText>(R.id.edt_anime_link_share)
            .setOnEditorActionListener(EditorActionListener(this, 0))

        requireView().findViewById<EditText>(R.id.edt_anime_link_share)
            .addTextChangedListener(ReviewTextWatcher(this, 0))

        requireView().findViewById<ImageView>(R.id.btn_search)
            .setOnClickListener(ReviewPostDialogClickListener(this, 1))

        requireView().findViewById<ImageView>(R.id.button_close_result)
            .setOnClickListener(ReviewPostDialogClickListener(this, 3))

        // Each radio button gets its own listener index: 12–14 for recommendation, then 15, 0 and
        // 1 for spoiler level, then 2–11 for the ten rating buttons in order.
        requireView().findViewById<MaterialRadioButton>(R.id.radio_recommended)
            .setOnCheckedChangeListener(ReviewRatingListener(this, 12))

        requireView().findViewById<MaterialRadioButton>(R.id.radio_mixed_feeling)
            .setOnCheckedChangeListener(ReviewRatingListener(this, 13))

        requireView().findViewById<MaterialRadioButton>(R.id.radio_not_recommended)
            .setOnCheckedChangeListener(ReviewRatingListener(this, 14))

        requireView().findViewById<TextView>(R.id.btn_markdown_tag_support)
            .setOnClickListener(ReviewPostDialogClickListener(this, 4))

        requireView().findViewById<TextView>(R.id.btn_edit_review_content)
            .setOnClickListener(ReviewPostDialogClickListener(this, 5))

        requireView().findViewById<TextView>(R.id.btn_preview_review_content)
            .setOnClickListener(ReviewPostDialogClickListener(this, 6))

        requireView().findViewById<EditText>(R.id.edt_review_content)
            .addTextChangedListener(ReviewTextWatcher(this, 1))
        // The count is set only once here, from the current content length, so an empty field
        // shows 0; this method does not refresh it later.
        requireView().findViewById<TextView>(R.id.tv_text_counts)
            .text = getString(R.string.text_counts_format, requireView().findViewById<EditText>(R.id.edt_review_content).text.length)

        requireView().findViewById<MaterialRadioButton>(R.id.radio_no_spoiler)
            .setOnCheckedChangeListener(ReviewRatingListener(this, 15))

        requireView().findViewById<MaterialRadioButton>(R.id.radio_a_few_spoiler)
            .setOnCheckedChangeListener(ReviewRatingListener(this, 0))

        requireView().findViewById<MaterialRadioButton>(R.id.radio_spoiler)
            .setOnCheckedChangeListener(ReviewRatingListener(this, 1))

        requireView().findViewById<AppCompatRadioButton>(R.id.radio_review_rating_1)
            .setOnCheckedChangeListener(ReviewRatingListener(this, 2))

        requireView().findViewById<AppCompatRadioButton>(R.id.radio_review_rating_2)
            .setOnCheckedChangeListener(ReviewRatingListener(this, 3))

        requireView().findViewById<AppCompatRadioButton>(R.id.radio_review_rating_3)
            .setOnCheckedChangeListener(ReviewRatingListener(this, 4))

        requireView().findViewById<AppCompatRadioButton>(R.id.radio_review_rating_4)
            .setOnCheckedChangeListener(ReviewRatingListener(this, 5))

        requireView().findViewById<AppCompatRadioButton>(R.id.radio_review_rating_5)
            .setOnCheckedChangeListener(ReviewRatingListener(this, 6))

        requireView().findViewById<AppCompatRadioButton>(R.id.radio_review_rating_6)
            .setOnCheckedChangeListener(ReviewRatingListener(this, 7))

        requireView().findViewById<AppCompatRadioButton>(R.id.radio_review_rating_7)
            .setOnCheckedChangeListener(ReviewRatingListener(this, 8))

        requireView().findViewById<AppCompatRadioButton>(R.id.radio_review_rating_8)
            .setOnCheckedChangeListener(ReviewRatingListener(this, 9))

        requireView().findViewById<AppCompatRadioButton>(R.id.radio_review_rating_9)
            .setOnCheckedChangeListener(ReviewRatingListener(this, 10))

        requireView().findViewById<AppCompatRadioButton>(R.id.radio_review_rating_10)
            .setOnCheckedChangeListener(ReviewRatingListener(this, 11))

        requireView().findViewById<Button>(R.id.btn_post_review)
            .setOnClickListener(ReviewPostDialogClickListener(this, 2))

        (sharedViewModelLazy.value as MovieViewModel).coinBalance.observe(viewLifecycleOwner, ReviewPostObserver(this, 0))

        reviewViewModel.searchResult.observe(viewLifecycleOwner, ReviewPostObserver(this, 1))

        reviewViewModel.searchError.observe(viewLifecycleOwner, ReviewPostObserver(this, 2))

        reviewViewModel.postResult.observe(viewLifecycleOwner, ReviewPostObserver(this, 3))

        reviewViewModel.postError.observe(viewLifecycleOwner, ReviewPostObserver(this, 4))
    }

    /**
     * Empty input returns with no message. Input without the movie link shows the format error.
     * Otherwise the last path segment is parsed as the id and the search starts.
     */
    fun searchMovieByLink() {
        val fullLink = requireView().findViewById<EditText>(R.id.edt_anime_link_share).text.toString()
        if (fullLink.isEmpty()) return

        if (!fullLink.contains("https://films.example/movie/")) {
            ViewUtils.show(requireView().findViewById<TextView>(R.id.tv_search_anime_error))
            requireView().findViewById<TextView>(R.id.tv_search_anime_error).text =
                getString(R.string.link_share_format_error)
            return
        }

        try {
            // For ".../movie/42" the last segment "42" gives id 42. A segment like "42-title"
            // throws NumberFormatException, a RuntimeException, which goes to the catch below. A
            // null last segment returns silently.
            val id = Uri.parse(fullLink).lastPathSegment?.toInt() ?: return
            reviewViewModel.searchMovieById(id)

            // The spinner is shown only after the request is issued, and the old error and old
            // result are hidden.
            with(requireView().findViewById<ProgressBar>(R.id.search_loading)) {
                ViewUtils.show(this)
            }
            with(requireView().findViewById<TextView>(R.id.tv_search_desc)) {
                // INVISIBLE hides the description but keeps its space in the layout.
                if (visibility != View.INVISIBLE) visibility = View.INVISIBLE
            }
            with(requireView().findViewById<TextView>(R.id.tv_search_anime_error)) {
                ViewUtils.hide(this)
            }
            with(requireView().findViewById<ConstraintLayout>(R.id.cl_search_result)) {
                ViewUtils.hide(this)
            }
        } catch (e: RuntimeException) {
            // Any RuntimeException from parsing or from searchMovieById gets the same format error
            // as a link without the movie prefix.
            ViewUtils.show(requireView().findViewById<TextView>(R.id.tv_search_anime_error))
            requireView().findViewById<TextView>(R.id.tv_search_anime_error).text =
                getString(R.string.link_share_format_error)
        }
    }

    fun updatePostButtonState() {
        // The fee falls back to 1000 when the cookie data or its postReview is null. For example,
        // with a balance of 800 and that fallback, 800 < 1000, so the button is disabled even when
        // every other field is filled.
        val fee = (sharedViewModelLazy.value as MovieViewModel).getCookieData().value?.postReview ?: 1000
        // A movieId of -1 counts the same as no movie, and content made only of whitespace
        // counts as empty.
        val disabled = coinBalance < fee ||
                movieId == null ||
                movieId == -1 ||
                recommendation == null ||
                requireView().findViewById<EditText>(R.id.edt_review_content).text.isNullOrBlank() ||
                spoilerLevel == null ||
                reviewRating == null

        // The enabled flag and the look are set together: a disabled button gets gray3 text on the
        // input background, and an enabled one gets white text on the blue rounded background.
        with(requireView().findViewById<Button>(R.id.btn_post_review)) {
            isEnabled = !disabled
            if (disabled) {
                setTextColor(ContextCompat.getColor(requireContext(), R.color.gray3))
                setBackgroundResource(R.drawable.background_input_create_review)
            } else {
                setTextColor(ContextCompat.getColor(requireContext(), R.color.white))
                setBackgroundResource(R.drawable.background_border_round_blue)
            }
        }
    }

    /**
     * A Dialog is built only when confirmDialog is null. If a dialog already exists, the empty run
     * block returns Unit, which is not null, so the elvis branch is skipped and the cached dialog
     * is left as it is.
     */
    fun showConfirmDialog() {
        confirmDialog?.run {

        } ?: Dialog(requireContext()).apply {
            // The dialog is stored before it is configured, so the next call finds it and builds
            // nothing.
            confirmDialog = this
            requestWindowFeature(Window.FEATURE_NO_TITLE)
            window?.setBackgroundDrawableResource(android.R.color.transparent)
            setContentView(R.layout.dialog_confirm)
            // Only the cancel button gets a listener here, with index 9; the safe call skips it if
            // the layout has no btn_cancel.
            findViewById<TextView>(R.id.btn_cancel)?.setOnClickListener(ReviewPostDialogClickListener(this@CreateReviewPostFragment, 9))
        }
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        // isHidden has the same value as the hidden argument here. When shown again, the fragment
        // reports its tag and turns the bottom navigation back on, which onViewCreated did only
        // for the first display.
        if (!isHidden) {
            mainActivity?.setCurrentFragmentTag(fragTag)
            mainActivity?.setBottomNavVisible(true)
        }
    }
}
