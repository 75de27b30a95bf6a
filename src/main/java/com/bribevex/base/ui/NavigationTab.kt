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

class NavigationTab : RelativeLayout {

    private lateinit var rootView : RelativeLayout
    private lateinit var tabIcon : ImageView
    private lateinit var tabLabel : TextView

    constructor(context : Context) : super(context) { initView(null) }
    constructor(context : Context, attrs : AttributeSet?) : super(context, attrs) { initView(attrs) }
    constructor(context : Context, attrs : AttributeSet?, defStyleAttr : Int) : super(context, attrs, defStyleAttr) { initView(attrs) }

    fun initView(attrs : AttributeSet?) {

        // Inflate layout
        val inflater : LayoutInflater = LayoutInflater.from(context)
        // Inflated with a null parent, so the layout_* attributes on the XML root are ignored; the
        // params built below are used when the view is attached.
        val layout : View = inflater.inflate(R.layout.item_bottom_navigation, null)

        rootView = layout.findViewById(R.id.item_root)
        tabIcon = layout.findViewById(R.id.icon)
        tabLabel = layout.findViewById(R.id.label)

        if (attrs != null) {

            // Overide style attribute
            val styledAttrs : TypedArray = context.theme.obtainStyledAttributes(attrs, R.styleable.NavigationTab, DEFAULT_STYLE, DEFAULT_STYLE)

            // Indices are positions in R.styleable.NavigationTab, so reordering that array
            // changes which attribute is read. Both values must be read before recycle().
            val iconResource    : Drawable? = styledAttrs.getDrawable(0)
            val labelText       : String?   = styledAttrs.getString(1)

            // Recycle the styled attributes
            styledAttrs.recycle()

            // Assign an icon
            if (iconResource != null) {
                // With no icon attribute, the icon from the inflated layout stays.
                tabIcon.setImageDrawable(iconResource)
            }

            // Set the label text
            tabLabel.setText(labelText)

        }

        // Layout params for the view
        val params : LayoutParams = LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT)

        // Attach the chosen view
        post(ViewAttachTask(this, layout, params, 9))

    }

    /**
     * A default style attribute and resource of 0 means no default style is looked up, so only the
     * XML attributes and the theme apply.
     */
    companion object {
        private const val DEFAULT_STYLE = 0
    }

}
