/*
 * Shows a list of filter choices in a bottom sheet dialog. onCreateDialog styles the window with
 * immersive flags and a layered black5 background, and onCreateView inflates the sheet layout.
 * onViewCreated then builds a FilterAdapter over filterData with the multiSelect setting and
 * attaches it to the rcv_filter list. The adapter is given filterAdapterListener, which is created
 * with this fragment during construction. filterData, listener and multiSelect are read only when
 * the view is created, so they must be set before that.
 */
package com.bribevex.mainapp.main.bottomsheet.filter

import android.app.Dialog
import android.content.DialogInterface
import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.LayerDrawable
import android.os.Bundle
import android.util.DisplayMetrics
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.bribevex.R

import unnamed.FilterAdapter
import unnamed.FilterAdapterListener
import unnamed.FilterData
import unnamed.FilterSelectionListener

class FilterBottomSheetDialogFragment() : BottomSheetDialogFragment() {
    /**
     * The no-arg constructor keeps these defaults: an empty list, no listener and multi-select on.
     * Only the three-argument constructor replaces them.
     */
    var filterData: List<Any> = arrayListOf()
    var listener: FilterSelectionListener? = null
    var multiSelect: Boolean = true
    /**
     * Reset to false in onDismiss, whichever way the dialog is closed.
     */
    var isShowing: Boolean = false

    constructor(
        filterData: List<Any>,
        listener: FilterSelectionListener,
        multiSelect: Boolean
    ) : this() {
        this.filterData = filterData
        this.listener = listener
        this.multiSelect = multiSelect
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        dialog.window?.apply {
            // Lays the window out behind the status and navigation bars and hides both bars. With
            // IMMERSIVE_STICKY, a swipe shows the bars only for a moment before they hide again.
            decorView.systemUiVisibility =
                (View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                        or View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                        or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                        or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                        or View.SYSTEM_UI_FLAG_FULLSCREEN
                        or View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                        )

            val displayMetrics = DisplayMetrics()
            // Fills displayMetrics with the default display's size; its heightPixels sets the
            // inset below.
            windowManager.defaultDisplay.getMetrics(displayMetrics)

            // layered background: an empty top layer over a black5 bottom layer
            val upperRoundedCorner = GradientDrawable()
            val lowerNonRoundedCorner = GradientDrawable().apply {
                shape = GradientDrawable.RECTANGLE
                setColor(ContextCompat.getColor(requireContext(), R.color.black5))}
            val background = LayerDrawable(
                arrayOf(
                    upperRoundedCorner,
                    lowerNonRoundedCorner
                )
            )

            // push the bottom layer down by the screen height
            background.setLayerInsetTop(1, displayMetrics.heightPixels)
            // With a display 2,000 pixels high, the black5 layer starts 2,000 pixels below the
            // window's top, so only window area past that height is filled. The top layer has no
            // color set and draws nothing.
            setBackgroundDrawable(background)
        }

        return dialog
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View? {
        return inflater.inflate(R.layout.layout_filter_bottom_sheet, container, false)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        isShowing = false
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
// init filter
        FilterAdapter(requireContext(), multiSelect).apply {
            listener = filterAdapterListener
            // Generic types are erased, so this cast checks only that the object is a list and
            // never checks its elements; filterData is expected to hold FilterData entries.
            @Suppress("UNCHECKED_CAST")
            items = filterData as MutableList<FilterData>

            // Items are assigned after the adapter is constructed, so the adapter is told its
            // whole data set changed.
            notifyDataSetChanged()
        }.also {
            requireView().findViewById<RecyclerView>(R.id.rcv_filter).apply {
                layoutManager = LinearLayoutManager(this@FilterBottomSheetDialogFragment.context, RecyclerView.VERTICAL, false)
                // Here it is the FilterAdapter built above, assigned to the RecyclerView's own
                // adapter property.
                adapter = it
            }
        }
    }

    /**
     * Runs with the other property initializers during construction, so it exists before
     * onViewCreated hands it to the adapter.
     */
    private val filterAdapterListener : FilterAdapterListener = FilterAdapterListener(this)
}
