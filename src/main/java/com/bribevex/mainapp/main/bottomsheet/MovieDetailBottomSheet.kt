/*
 * Fills a bottom sheet from movieData when its view is built and sends its two buttons to the
 * listener. The host sets movieData, under any of its three names, and isShown before show().
 * onDismiss clears isShown, so the host can show the same instance again for the next movie. With
 * no movie set, the sheet closes itself at once. setIcon lets the host change the add button after
 * the listener has acted; while the sheet has no view, it does nothing.
 */
package com.bribevex.mainapp.main.bottomsheet

import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.bumptech.glide.Glide
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.bribevex.R
import com.bribevex.base.api.model.ItemMovieData
import unnamed.MovieDetailSheetListener

/**
 * The preview of a movie: its picture, name, year, categories and description, with a play button
 * (the listener opens the detail screen) and an add button (the listener opens the play-list
 * sheet). [isVip] is the ad-free state of the screen that built the sheet. The screens build one
 * sheet and show it again for each movie; isShown is set by the screen before show() and cleared
 * when the sheet closes.
 */
class MovieDetailBottomSheet() : BottomSheetDialogFragment() {

    /**
     * The no-argument constructor, which fragment recreation uses, leaves this true and listener
     * null, so a recreated sheet's buttons call nothing.
     */
    var isVip: Boolean = true
    var listener: MovieDetailSheetListener? = null
    var isShown = false
    var movieData: ItemMovieData? = null

    constructor(isVip: Boolean, listener: MovieDetailSheetListener?) : this() {
        this.isVip = isVip
        this.listener = listener
    }

    /** The other screens' names for isShown and movieData. */
    var isShowing: Boolean
        get() = isShown
        set(value) {
            isShown = value
        }
    var movie: ItemMovieData?
        get() = movieData
        set(value) {
            movieData = value
        }
    var dataMovie: ItemMovieData?
        get() = movieData
        set(value) {
            movieData = value
        }

    /** Shows resId on the add button, e.g. the filled heart once the movie is in a play list. */
    fun setIcon(resId: Int) {
        view?.findViewById<ImageView>(R.id.sheet_button_add)?.setImageResource(resId)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.layout_movie_detail_bottom_sheet, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Without a movie there is nothing to show, so the sheet closes at once; allowing state
        // loss lets this dismiss run even after the host has saved its state.
        val data = movieData ?: return dismissAllowingStateLoss()
        view.findViewById<TextView>(R.id.sheet_movie_name).text = data.movieName ?: ""
        // Missing fields show as empty text: a null year gives "" rather than "null", and
        // categories such as Action and Drama join as "Action・Drama".
        view.findViewById<TextView>(R.id.sheet_movie_year).text = data.yearReleased?.toString() ?: ""
        view.findViewById<TextView>(R.id.sheet_movie_categories).text = data.categories?.joinToString("・") ?: ""
        view.findViewById<TextView>(R.id.sheet_movie_description).text = data.description ?: ""
        val thumbnail = view.findViewById<ImageView>(R.id.sheet_movie_thumbnail)
        // The placeholder stays until Glide has loaded the thumbnail, and the load is tied to this
        // fragment's lifecycle.
        Glide.with(this).load(data.thumbnail).placeholder(R.drawable.placeholder_vertical).into(thumbnail)
        // A favourite shows the filled heart, as on the home banner.
        view.findViewById<ImageView>(R.id.sheet_button_add).setImageResource(
            if (data.isFavorite == true) R.drawable.ic_favorite_pink_36 else R.drawable.ic_add
        )
        view.findViewById<View>(R.id.sheet_button_play).setOnClickListener {
            // Play closes the sheet before handing the movie on, while add leaves it open, so
            // setIcon can still update that button afterwards.
            dismissAllowingStateLoss()
            listener?.onPlay(data)
        }
        view.findViewById<View>(R.id.sheet_button_add).setOnClickListener {
            listener?.onAddToPlayList(data)
        }
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        // This runs on every close, whether by the play button, back or a swipe, so isShown is
        // false whenever the sheet is not up.
        isShown = false
    }
}
