/*
 * Shows a set of play lists in a bottom sheet with a header title and an add button. Callers pass
 * the lists through either setPlayLists overload or through updatePlayLists, and all of these end
 * in setPlayLists(List<Any>). That method keeps the list in playLists and, once the adapter
 * exists, pushes the list to it at once. onViewCreated creates the PlayListAdapter, fills it from
 * playLists and attaches it to rcv_play_list, so lists set before the view exists still appear.
 * Row events go to itemListener and the add button goes to an AddPlayListClickListener, and both
 * are built with this fragment.
 */
package com.bribevex.mainapp.main.bottomsheet.playlist

import android.app.Dialog
import android.content.DialogInterface
import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.LayerDrawable
import android.os.Bundle
import android.util.DisplayMetrics
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.bribevex.R

import unnamed.ActionTarget
import unnamed.AddPlayListClickListener
import unnamed.PlayListAdapter
import unnamed.PlayListItemListener

class PlayListBottomSheetFragment : BottomSheetDialogFragment {
    var isShowing: Boolean = false
    private var headerTitle : String = ""
    var playListManager : ActionTarget? = null
    var addDialog: Dialog? = null
    var deleteDialog: Dialog? = null
    private var adapter: PlayListAdapter? = null
    private var playLists: List<Any> = arrayListOf()
    companion object {
        const val DEFAULT_STATE = 0
    }

    /** The manager under the name some screens set it by. */
    var listener: ActionTarget?
        get() = playListManager
        set(value) {
            // The listener property reads and writes this same field, so setting either name sets
            // both.
            playListManager = value
        }

    /** Lists whose element type the caller does not know; only the play lists are kept. */
    @JvmName("setPlayListsOf")
    fun setPlayLists(data: List<*>) {
        // Both overloads erase to setPlayLists(List) on the JVM, so the JvmName keeps their
        // signatures apart. filterNotNull returns List<Any>, so this call picks the List<Any>
        // overload and does not call itself. Only nulls are dropped: [a, null, b] becomes [a, b].
        setPlayLists(data.filterNotNull())
    }

    fun updatePlayLists(data: List<*>) {
        // Takes the same path as the List<*> overload, dropping nulls and then calling
        // setPlayLists(List<Any>).
        setPlayLists(data.filterNotNull())
    }

    constructor() : super()
    /**
     * This is the only place headerTitle is set; the no-arg constructor keeps the default.
     */
    constructor(headerTitle: String):this(){
        this.headerTitle = headerTitle
    }

    /**
     * Works in either order. Before onViewCreated, the list is only stored and read there later.
     * After it, the existing adapter receives the list at once.
     */
    fun setPlayLists(data: List<Any>){
        playLists = data
        adapter?.apply {
            items = data
            notifyDataSetChanged()
        }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        dialog.window?.apply {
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
            setBackgroundDrawable(background)
        }

        return dialog
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View? {
        return inflater.inflate(R.layout.layout_play_list_bottom_sheet, container, false)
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
        // set header title
        requireView().findViewById<TextView>(R.id.header_title).text = headerTitle
        PlayListAdapter(requireContext()).apply {
            listener = this@PlayListBottomSheetFragment.itemListener
            // Stores the new adapter in the field so that later setPlayLists calls reach it. A
            // recreated view replaces it.
            adapter = this
        }.apply {
            adapter?.apply {
                // Loads any list that was set before the view existed.
                items = playLists
                notifyDataSetChanged()
            }
            requireView().findViewById<RecyclerView>(R.id.rcv_play_list).apply {
                layoutManager =
                    LinearLayoutManager(this@PlayListBottomSheetFragment.context, RecyclerView.VERTICAL, false)
                // The fragment qualifier is needed because inside this apply a bare adapter would
                // name the RecyclerView's own property.
                adapter = this@PlayListBottomSheetFragment.adapter

            }
        }
        requireView().findViewById<RelativeLayout>(R.id.btn_add_new_play_list).apply {
            setOnClickListener(AddPlayListClickListener(this@PlayListBottomSheetFragment, 0))
        }
    }

    /**
     * Created during construction, before onViewCreated hands it to the adapter.
     */
    private val itemListener = PlayListItemListener(this)
}
