/*
 * Shows subtitle choices in a bottom sheet, with a search field above the list. onCreateDialog
 * applies immersive flags and a layered black5 background, and onCreateView inflates the layout.
 * onViewCreated wires the parts. A KeywordTextWatcher built with this fragment watches
 * edt_search_lang, and a SubtitleAdapter given selectionListener is filled from subtitles and
 * attached to rcv_subtitles. subtitles must be set before the view is created, and afterwards the
 * adapter field gives outside code the live adapter.
 */
package com.bribevex.mainapp.main.bottomsheet.subtitle

import android.app.Dialog
import android.content.DialogInterface
import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.LayerDrawable
import android.os.Bundle
import android.util.DisplayMetrics
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.bribevex.R

import unnamed.OnSubtitleSelectedListener
import unnamed.KeywordTextWatcher
import unnamed.SubtitleAdapter
import unnamed.SubtitleItem
import unnamed.SubtitleSelectionListener

class SubtitlesBottomSheetFragment : BottomSheetDialogFragment {
    var isShowing: Boolean = false
    /**
     * Read only in onViewCreated, so a list assigned afterwards does not reach the adapter through
     * this class.
     */
    var subtitles: MutableList<SubtitleItem> = arrayListOf()
    var subtitleListener: OnSubtitleSelectedListener? = null
    /**
     * Null until onViewCreated runs, and replaced each time the view is created again.
     */
    var adapter: SubtitleAdapter? = null

    constructor() : super()

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        dialog.window?.apply {
            // Lays the window out behind both system bars and hides them; a swipe shows them only
            // for a moment.
            decorView.systemUiVisibility =
                (View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                        or View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                        or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                        or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                        or View.SYSTEM_UI_FLAG_FULLSCREEN
                        or View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                        )

            val displayMetrics = DisplayMetrics()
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
            // The black5 layer starts heightPixels below the window's top. On a display 2,000
            // pixels high, only window area lower than 2,000 pixels is filled.
            setBackgroundDrawable(background)
        }

        return dialog
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View? {
        return inflater.inflate(R.layout.layout_subtitles_bottom_sheet, container, false)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        // Reset to false whenever the dialog is dismissed.
        isShowing = false
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        requireView().findViewById<EditText>(R.id.edt_search_lang).apply {
            // The watcher is called on every change to the search text.
            addTextChangedListener(KeywordTextWatcher(this@SubtitlesBottomSheetFragment, 0))
        }
        SubtitleAdapter(requireContext()).apply {
            listener = selectionListener
            // A bare adapter here names the fragment's field, so the new adapter becomes reachable
            // through it.
            adapter = this
        }.apply {
            adapter?.apply {
                // Loads the list that was set before the view was created.
                items = subtitles
                notifyDataSetChanged()
            }
        }.also {
            requireView().findViewById<RecyclerView>(R.id.rcv_subtitles).apply {
                layoutManager =
                    LinearLayoutManager(this@SubtitlesBottomSheetFragment.context, RecyclerView.VERTICAL, false)
                // Inside this apply, adapter is the RecyclerView's property, and it receives the
                // same SubtitleAdapter.
                adapter = it
            }
        }
    }

    /**
     * Created during construction, before onViewCreated gives it to the adapter.
     */
    private val selectionListener = SubtitleSelectionListener(this)
}
