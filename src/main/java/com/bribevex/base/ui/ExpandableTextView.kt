/*
 * Folds or unfolds the text by switching maxLines and ellipsize; expanded holds the state and
 * updateText applies it.
 */
package com.bribevex.base.ui

import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView
import unnamed.ClickDispatcher

/**
 * A text that shows its first lines ending in an ellipsis until it is tapped, and all of it after
 * that; a second tap folds it again.
 */
class ExpandableTextView : AppCompatTextView {

    /**
     * Setting it changes nothing on screen until updateText runs.
     */
    var expanded : Boolean = false

    constructor(context : Context) : super(context) { initView() }
    constructor(context : Context, attrs : AttributeSet?) : super(context, attrs) { initView() }
    constructor(context : Context, attrs : AttributeSet?, defStyleAttr : Int) : super(context, attrs, defStyleAttr) { initView() }

    private fun initView() {
        setOnClickListener(ClickDispatcher(this, 8))
        // expanded starts false, so the view opens folded at four lines.
        updateText()
    }

    /**
     * Shows the text folded or in full, as expanded says.
     */
    fun updateText() {
        if (expanded) {
            // Int.MAX_VALUE lifts the line limit, and a null ellipsize drops the trailing
            // ellipsis.
            maxLines = Int.MAX_VALUE
            ellipsize = null
        } else {
            maxLines = COLLAPSED_LINES
            ellipsize = TextUtils.TruncateAt.END
        }
    }

    companion object {
        private const val COLLAPSED_LINES = 4
    }
}
