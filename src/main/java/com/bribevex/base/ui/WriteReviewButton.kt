/*
 * An image button that, in each constructor, builds its own WriteReviewButtonTask, posts it to run
 * 3000 ms later and installs a ClickDispatcher as its click listener. dim() marks the button
 * dimmed, sets its alpha to 0.4 and posts another task 50 ms later.
 */
package com.bribevex.base.ui

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatImageView
import unnamed.ClickDispatcher
import unnamed.ReviewCallback
import unnamed.WriteReviewButtonTask

class WriteReviewButton : AppCompatImageView {

    /**
     * Each constructor passes a different code (2, 0 or 1) with the same 3000 ms delay.
     */
    internal val resetTask : WriteReviewButtonTask

    var clickListener : ReviewCallback? = null

    /**
     * Written by this class (dim() in the companion) and by the click handler that restores it.
     */
    var dimmed : Boolean = false; internal set

    constructor(context: Context) : super(context) {
        resetTask = WriteReviewButtonTask(this, 2)
        removeCallbacks(resetTask)
        postDelayed(resetTask, 3000L)
        setOnClickListener(ClickDispatcher(this, 9))
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        resetTask = WriteReviewButtonTask(this, 0)
        removeCallbacks(resetTask)
        postDelayed(resetTask, 3000L)
        setOnClickListener(ClickDispatcher(this, 9))
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        resetTask = WriteReviewButtonTask(this, 1)
        removeCallbacks(resetTask)
        postDelayed(resetTask, 3000L)
        setOnClickListener(ClickDispatcher(this, 9))
    }

    /**
     * Overloads the platform setter: it only stores the callback in clickListener and does not
     * replace the ClickDispatcher set in the constructors.
     */
    fun setOnClickListener(listener: ReviewCallback) {
        this.clickListener = listener
    }

    companion object {
        private const val DEFAULT_STYLE = 0

        internal fun dim(button : WriteReviewButton) {
            button.dimmed = true
            button.alpha = 0.4f
            button.postDelayed(WriteReviewButtonTask(button, 3), 50L)
        }
    }

}
