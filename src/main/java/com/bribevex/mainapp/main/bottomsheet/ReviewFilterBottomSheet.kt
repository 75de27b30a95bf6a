/*
 * Presents a review filter panel with five tappable filter labels (category, recommendation,
 * spoiler, reviewer and sort order) plus close and apply buttons. onViewCreated builds one
 * FilterBottomSheetDialogFragment per filter and fills each label from the currently checked
 * option. It attaches a ReviewFilterClickListener with a numeric code to each label. Choices made
 * in a child sheet return through the ReviewFilterListener callbacks, which carry their own codes.
 * The selection fields start at the "All" category, each tag's ALL value and NEWEST ordering.
 */
package com.bribevex.mainapp.main.bottomsheet

import android.app.Dialog
import android.content.DialogInterface
import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.LayerDrawable
import android.os.Bundle
import android.util.DisplayMetrics
import android.view.Display
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.bribevex.R
import com.bribevex.base.api.model.RecommendTag
import com.bribevex.base.api.model.ReviewOrderBy
import com.bribevex.base.api.model.ReviewerTag
import com.bribevex.base.api.model.SpoilerTag
import com.bribevex.base.api.model.getRecommendTagValues
import com.bribevex.base.api.model.getReviewOrderByValues
import com.bribevex.base.api.model.getReviewerTagValues
import com.bribevex.base.api.model.getSpoilerTagValues
import com.bribevex.mainapp.main.bottomsheet.filter.FilterBottomSheetDialogFragment

import unnamed.FilterData
import unnamed.ReviewsListener
import unnamed.ReviewFilterClickListener
import unnamed.ReviewFilterListener
import unnamed.toFilterLabel

class ReviewFilterBottomSheet() : BottomSheetDialogFragment() {
    var isShown = false
    /**
     * Both listener and categories come from the two-argument constructor. An instance made with
     * the no-argument constructor, as Android uses when restoring a fragment, keeps the empty list
     * and a null listener.
     */
    var listener: ReviewsListener? = null
    /**
     * Each of the five sheets is null until onViewCreated builds it, and is rebuilt each time the
     * view is recreated.
     */
    var categoryFilterSheet: FilterBottomSheetDialogFragment? = null
    var recommendFilterSheet: FilterBottomSheetDialogFragment? = null
    var spoilerFilterSheet: FilterBottomSheetDialogFragment? = null
    var reviewerFilterSheet: FilterBottomSheetDialogFragment? = null
    var orderByFilterSheet: FilterBottomSheetDialogFragment? = null
    var categories: List<FilterData> = ArrayList()
    var selectedCategory: String = "All"
    /**
     * The selections are nullable Ints holding the enums' value fields, not the enum constants
     * themselves.
     */
    var recommendTag: Int? = RecommendTag.ALL.value
    var spoilerTag: Int? = SpoilerTag.ALL.value
    var reviewerTag: Int? = ReviewerTag.ALL.value
    var orderBy: Int? = ReviewOrderBy.NEWEST.value

    /* The click listener's names for the five filter sheets. */
    val categorySheet: FilterBottomSheetDialogFragment?
        get() = categoryFilterSheet
    val recommendSheet: FilterBottomSheetDialogFragment?
        get() = recommendFilterSheet
    val spoilerSheet: FilterBottomSheetDialogFragment?
        get() = spoilerFilterSheet
    val reviewerSheet: FilterBottomSheetDialogFragment?
        get() = reviewerFilterSheet
    val orderBySheet: FilterBottomSheetDialogFragment?
        get() = orderByFilterSheet

    constructor(categories: List<FilterData>, listener: ReviewsListener) : this() {
        this.categories = categories
        this.listener = listener
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog: Dialog = super.onCreateDialog(savedInstanceState)
        // If the dialog has no window, it is returned without the immersive flags or the backdrop.
        dialog.window?.let { it ->
            it.decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION or View.SYSTEM_UI_FLAG_LAYOUT_STABLE or View.SYSTEM_UI_FLAG_FULLSCREEN or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION)
            val displayMetrics: DisplayMetrics = DisplayMetrics()
            val defaultDisplay: Display = it.windowManager.defaultDisplay
            defaultDisplay.getMetrics(displayMetrics)

            val transparentLayer: GradientDrawable = GradientDrawable()
            val layerDrawable: GradientDrawable = GradientDrawable().apply {
                shape = GradientDrawable.RECTANGLE
                setColor(ContextCompat.getColor(requireContext(), R.color.black5))
            }

            // The black5 layer is inset from the top by the full display height, so on a
            // 2000-pixel display it begins at y = 2000; the window area above shows the
            // transparent layer 0.
            val backDropDrawable: LayerDrawable = LayerDrawable(arrayOf(transparentLayer, layerDrawable))
            backDropDrawable.setLayerInsetTop(1, displayMetrics.heightPixels)
            it.setBackgroundDrawable(backDropDrawable)
        }
        return dialog
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.layout_review_filter_bottom_sheet, container, false)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Cached views belong to the destroyed hierarchy, so they must not survive into the next
        // inflated view.
        viewCache.clear()
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        isShown = false
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Click codes in this method: 0 close, 1 apply, 2 category, 3 recommend, 4 spoiler, 5
        // reviewer, 6 order by.
        super.onViewCreated(view, savedInstanceState)
        (findCachedView(R.id.button_close) as ImageView).setOnClickListener(
            ReviewFilterClickListener(
                this,
                DEFAULT_VALUE
            )
        )
        (findCachedView(R.id.btn_apply) as Button).setOnClickListener(
            ReviewFilterClickListener(
                this,
                1
            )
        )

        // Only the category sheet gets the caller's list and true as its third argument. Its label
        // comes from toFilterLabel over the whole list, not from one checked item.
        categoryFilterSheet =
            FilterBottomSheetDialogFragment(categories, categoryCallback, true)
        (findCachedView(R.id.tv_category_filter) as TextView).text = categories.toFilterLabel()
        (findCachedView(R.id.tv_category_filter) as TextView).setOnClickListener(
            ReviewFilterClickListener(
                this,
                2
            )
        )

        recommendFilterSheet =
            FilterBottomSheetDialogFragment(getRecommendTagValues(), recommendCallback, false)
        // If no option reports isChecked, the label keeps the text the layout gave it; the three
        // filters below follow the same rule.
        getRecommendTagValues().firstOrNull { it.isChecked }?.run {
            (findCachedView(R.id.tv_recommend_filter) as TextView).text = this.label
        }
        (findCachedView(R.id.tv_recommend_filter) as TextView).setOnClickListener(
            ReviewFilterClickListener(
                this,
                3
            )
        )

        spoilerFilterSheet =
            FilterBottomSheetDialogFragment(getSpoilerTagValues(), spoilerCallback, false)
        getSpoilerTagValues().firstOrNull { it.isChecked }?.run {
            (findCachedView(R.id.tv_spoiler_filter) as TextView).text = this.label
        }
        (findCachedView(R.id.tv_spoiler_filter) as TextView).setOnClickListener(
            ReviewFilterClickListener(
                this,
                4
            )
        )


        reviewerFilterSheet =
            FilterBottomSheetDialogFragment(getReviewerTagValues(), reviewerCallback, false)
        getReviewerTagValues().firstOrNull { it.isChecked }?.run {
            (findCachedView(R.id.tv_reviewer_filter) as TextView).text = this.label
        }
        (findCachedView(R.id.tv_reviewer_filter) as TextView).setOnClickListener(
            ReviewFilterClickListener(
                this,
                5
            )
        )

        orderByFilterSheet =
            FilterBottomSheetDialogFragment(getReviewOrderByValues(), orderByCallback, false)
        getReviewOrderByValues().firstOrNull { it.isChecked }?.run {
            (findCachedView(R.id.tv_order_by_filter) as TextView).text = this.label
        }
        (findCachedView(R.id.tv_order_by_filter) as TextView).setOnClickListener(
            ReviewFilterClickListener(
                this,
                6
            )
        )
    }

    /**
     * These callbacks are created with the fragment, before onViewCreated runs, so they are
     * non-null when passed to the sheets. Their codes use a different numbering from the click
     * codes: category 0, order by 1, recommend 2, reviewer 3, spoiler 4. Matching a code against
     * the wrong table selects the wrong filter.
     */
    val categoryCallback: ReviewFilterListener = ReviewFilterListener(this, DEFAULT_VALUE)
    val recommendCallback: ReviewFilterListener = ReviewFilterListener(this, 2)
    val spoilerCallback: ReviewFilterListener = ReviewFilterListener(this, 4)
    val reviewerCallback: ReviewFilterListener = ReviewFilterListener(this, 3)
    val orderByCallback: ReviewFilterListener = ReviewFilterListener(this, 1)

    // Views looked up by id, kept until the view is destroyed
    val viewCache: LinkedHashMap<Int, View> = LinkedHashMap()
    /**
     * Returns a hit from the cache. Otherwise it searches the current view and stores only
     * non-null results, and it returns null while no view exists.
     */
    fun findCachedView(id: Int): View? {
        var cachedView = viewCache[id]
        if (cachedView == null) {
            cachedView = view?.findViewById(id)
            if (cachedView != null) {
                viewCache[id] = cachedView
            }
        }
        return cachedView
    }

    override fun onResume() {
        // Only defers to the superclass; labels are set once in onViewCreated and are not
        // refreshed here.
        super.onResume()
    }

    companion object {
        /**
         * Used as code 0 for both the close button and the category callback.
         */
        const val DEFAULT_VALUE = 0
    }
}
