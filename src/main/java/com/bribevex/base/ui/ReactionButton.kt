/*
 * A reaction toggle built from an inflated layout. initView looks up the root, icon and count
 * label once, reads a selected and an unselected icon from XML attributes and shows the unselected
 * one. The inflated layout is not added at once; it goes, with MATCH_PARENT params, to a task
 * posted to the view's queue. select() and unselect() change the root background, the icon and the
 * flag together, and setReactionCount() formats a possibly null count into the label.
 */
package com.bribevex.base.ui

import android.content.Context
import android.content.res.TypedArray
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.bribevex.R
import unnamed.ViewAttachTask
import unnamed.formatCount

class ReactionButton : RelativeLayout {

    /**
     * Both stay null when the view is built from code (attrs null) or an attribute is missing;
     * select() and unselect() then pass null to setImageDrawable, which clears the icon.
     */
    private var selectedIcon   : Drawable? = null
    private var unselectedIcon : Drawable? = null

    private var selected : Boolean = false

    private lateinit var rootView      : RelativeLayout
    private lateinit var buttonIcon    : ImageView
    private lateinit var reactionCount : TextView

    constructor(context : Context) : super(context) { initView(null) }
    constructor(context : Context, attrs : AttributeSet?) : super(context, attrs) { initView(attrs) }
    constructor(context : Context, attrs : AttributeSet?, defStyleAttr : Int) : super(context, attrs, defStyleAttr) { initView(attrs) }

    fun initView(attrs : AttributeSet?) {

        // Inflate layout
        val inflater : LayoutInflater = LayoutInflater.from(context)
        // Inflated with no parent, so the layout's root params are not applied here; the params
        // built below go to the posted task instead.
        val layout   : View = inflater.inflate(R.layout.layout_reaction_button, null)

        rootView = layout.findViewById(R.id.root_button)
        buttonIcon = layout.findViewById(R.id.btn_icon)
        reactionCount = layout.findViewById(R.id.tv_total_reaction)

        if (attrs != null) {

            // Overide style attribute
            val styledAttrs : TypedArray = context.theme.obtainStyledAttributes(attrs, R.styleable.ReactionButton, DEFAULT_STYLE, DEFAULT_STYLE)

            // Index 1 is the unselected icon and index 0 the selected one, by position in
            // R.styleable.ReactionButton.
            unselectedIcon = styledAttrs.getDrawable(R.styleable.ReactionButton_reactionUnselectedIcon)
            selectedIcon = styledAttrs.getDrawable(R.styleable.ReactionButton_reactionSelectedIcon)
            styledAttrs.recycle()

            // Assign an icon
            if (unselectedIcon != null) {
                buttonIcon.setImageDrawable(unselectedIcon)
            }
        }

        // Layout params for the view
        val params : LayoutParams = LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT)

        // Attach the chosen view
        post(ViewAttachTask(this, layout, params, 10))

    }

    fun select() {
        rootView.setBackgroundResource(R.drawable.background_button_reaction_selected)
        buttonIcon.setImageDrawable(selectedIcon)
        selected = true
    }

    fun unselect() {
        rootView.setBackgroundResource(R.drawable.background_button_reaction_unselect)
        buttonIcon.setImageDrawable(unselectedIcon)
        selected = false
    }

    /**
     * Updates only the flag; background and icon are left as they are, and only select() or
     * unselect() change the look.
     */
    fun setReaction(selected : Boolean) {
        this.selected = selected
    }

    fun setReactionCount(count : Int?) {
        reactionCount.text = formatCount(count)
    }

    companion object {
        private const val DEFAULT_STYLE = 0
    }

}
