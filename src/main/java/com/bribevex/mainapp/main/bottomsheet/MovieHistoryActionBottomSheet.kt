/*
 * Shows a bottom sheet of actions for one watch-history entry: a title, an open-details button, a
 * delete button and a close button. The open-details label depends on whether the entry is a movie
 * or a TV show. The caller assigns movie, which onResume reads to fill the texts, while
 * onViewCreated gives each button its own MovieHistoryClickListener. Every view lookup goes
 * through findCachedView, whose cache onDestroyView empties.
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
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat

import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.bribevex.R
import com.bribevex.base.api.model.ItemMovieData

import unnamed.MovieHistoryActionHandler
import unnamed.MovieHistoryActionListener
import unnamed.MovieHistoryClickListener

class MovieHistoryActionBottomSheet() : BottomSheetDialogFragment() {
    /**
     * onDismiss resets this to false each time the dialog goes away.
     */
    var isShown = false
    var listener: MovieHistoryActionListener? = null
    /**
     * Read on every onResume. A null movie shows an empty name and the TV-show label, because the
     * isMovie check only passes on an explicit true.
     */
    var movie: ItemMovieData? = null
    var sheetDialog: Dialog? = null

    constructor(listener: MovieHistoryActionHandler) : this() {
        this.listener = listener
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog: Dialog = super.onCreateDialog(savedInstanceState)
        // If the dialog has no window, it is returned without the immersive flags or the backdrop.
        dialog.window?.let { it ->
            it.decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION or View.SYSTEM_UI_FLAG_LAYOUT_STABLE or View.SYSTEM_UI_FLAG_FULLSCREEN or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION)
            // Full display size in pixels, used only as the top inset of the colored layer below.
            val displayMetrics: DisplayMetrics = DisplayMetrics()
            val defaultDisplay: Display = it.windowManager.defaultDisplay
            defaultDisplay.getMetrics(displayMetrics)

            val transparentLayer: GradientDrawable = GradientDrawable()
            val layerDrawable: GradientDrawable = GradientDrawable().apply {
                shape = GradientDrawable.RECTANGLE
                setColor(ContextCompat.getColor(requireContext(), R.color.black5))
            }

            // Layer 0 is an empty, transparent GradientDrawable. Layer 1 is the black5 rectangle
            // pushed down by the display height, so on a 2000-pixel-tall display it starts at y =
            // 2000, and the window area above that shows layer 0.
            val backDropDrawable: LayerDrawable = LayerDrawable(arrayOf(transparentLayer, layerDrawable))
            backDropDrawable.setLayerInsetTop(1, displayMetrics.heightPixels)
            it.setBackgroundDrawable(backDropDrawable)
        }
        return dialog
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.layout_movie_history_action_bottom_sheet, container, false)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Cached views belong to the destroyed hierarchy; clearing them keeps findCachedView from
        // returning them after a new view is inflated.
        viewCache.clear()
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        isShown = false
    }

    override fun onResume() {
        super.onResume()
        (findCachedView(R.id.movie_name) as TextView).text = movie?.movieName.orEmpty()
        // Both texts are recomputed on every resume, so a movie assigned while the sheet was
        // paused appears when it comes back.
        if (movie?.isMovie == true) {
            (findCachedView(R.id.tv_show_detail) as TextView).text = getString(R.string.button_open_movie_label)
        } else {
            (findCachedView(R.id.tv_show_detail) as TextView).text = getString(R.string.button_open_tv_shows_label)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Each button gets its own listener built with this sheet and a distinct code: 0 for
        // details, 1 for delete and 2 for close.
        super.onViewCreated(view, savedInstanceState)
        (findCachedView(R.id.button_show_detail) as ConstraintLayout).setOnClickListener(MovieHistoryClickListener(this, DEFAULT_VALUE))
        (findCachedView(R.id.button_delete_history) as ConstraintLayout).setOnClickListener(MovieHistoryClickListener(this, 1))
        (findCachedView(R.id.button_close) as ImageView).setOnClickListener(MovieHistoryClickListener(this, 2))
    }

    // Views looked up by id, kept until the view is destroyed
    val viewCache: LinkedHashMap<Int, View> = LinkedHashMap()
    /**
     * Looks an id up in the fragment's view only on the first request and caches hits; misses are
     * not cached. The result is null while there is no view, and callers that cast with as rather
     * than as? throw in that case.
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

    companion object {
        /**
         * Passed as code 0 to the details button's listener.
         */
        const val DEFAULT_VALUE = 0
    }
}
