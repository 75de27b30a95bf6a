/*
 * A header bar whose title, back, menu and search controls come from a layout inflated into
 * contentView. initView finds each control and gives search, menu and back their own
 * HeaderClickListener with codes 0, 1 and 2. When XML attributes exist, it then sets the title and
 * each button's visibility from them. Sizing is deferred: a ViewLayoutTask gets the header and
 * MATCH_PARENT params and is posted to the view's queue, and the public setters change the same
 * title and visibility later.
 */
package com.bribevex.base.ui

import android.content.Context
import android.content.res.TypedArray
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.bribevex.R
import unnamed.HeaderClickListener
import unnamed.OnBackClickListener
import unnamed.OnMenuClickListener
import unnamed.OnSearchClickListener
import unnamed.ViewLayoutTask
import unnamed.setGone

class WiWiHeaderLayout : RelativeLayout {

    /**
     * Internal so code in this module can reach the inflated tree; the posted layout task is given
     * only the header and the params, not this view.
     */
    internal var contentView : View? = null

    private var titleView : TextView? = null
    private var menuButton : RelativeLayout? = null
    private var backButton : ImageView? = null
    private var searchButton : RelativeLayout? = null

    constructor(context : Context) : super(context) { initView(null) }
    constructor(context : Context, attrs : AttributeSet?) : super(context, attrs) { initView(attrs) }
    constructor(context : Context, attrs : AttributeSet?, defStyleAttr : Int) : super(context, attrs, defStyleAttr) { initView(attrs) }

    fun initView(attrs : AttributeSet?) {

        val inflater : LayoutInflater = LayoutInflater.from(context)
        contentView = inflater.inflate(R.layout.wiwi_header_layout, null)

        val headerBackground : ImageView? = contentView?.findViewById(R.id.background)

        // Find buttons
        searchButton = contentView?.findViewById(R.id.btn_search)

        // Assign button's on click listener
        searchButton?.setOnClickListener(HeaderClickListener(this, 0))

        menuButton = contentView?.findViewById(R.id.btn_menu)

        menuButton?.setOnClickListener(HeaderClickListener(this, 1))

        backButton = contentView?.findViewById(R.id.btn_back)

        backButton?.setOnClickListener(HeaderClickListener(this, 2))

        titleView = contentView?.findViewById(R.id.header_title)

        // With no attributes, as when the header is built from code, the title and the button
        // visibility stay as the layout file defines them.
        if (attrs != null) {

            // Overide style attribute
            val styledAttrs : TypedArray = context.theme.obtainStyledAttributes(attrs, R.styleable.WiWiHeaderLayout, DEFAULT_STYLE, DEFAULT_STYLE)
            // Indices are positions in R.styleable.WiWiHeaderLayout: 3 is the title, 0 back, 1
            // menu and 2 search visibility.
            val title : String? = styledAttrs.getString(3)

            // A missing title attribute gives an empty title, not null.
            // Set title view's text
            titleView?.text = title ?: ""

            // Back button visibility
            val backButtonVisible = styledAttrs.getBoolean(0, false)

            // setGone gets the negated flag: with no back attribute, getBoolean returns false and
            // setGone(true) is called, while menu and search default to true and get
            // setGone(false).
            backButton?.setGone(backButtonVisible.not())

            // Menu button visiblity
            val menuButtonVisible = styledAttrs.getBoolean(1, true)

            menuButton?.setGone(menuButtonVisible.not())

            // Search button visiblity
            val searchButtonVisible = styledAttrs.getBoolean(2, true)

            searchButton?.setGone(searchButtonVisible.not())

            // Recycled only after all four reads, since a recycled TypedArray must not be read.
            styledAttrs.recycle()
        }

        // Layout params for the view
        val params : LayoutParams = LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT)

        // Attach the chosen view
        post(ViewLayoutTask(24, this, params))

    }

    fun setHeaderTitle(title : String) {
        titleView?.text = title
    }

    /**
     * Same negation as in initView: passing true calls setGone(false).
     */
    fun setBackButtonVisibility(visibility : Boolean) {
        backButton?.setGone(visibility.not())
    }

    fun setMenuButtonVisibility(visibility: Boolean) {
        menuButton?.setGone(visibility.not())
    }

    fun setSearchButtonVisibility(visibility: Boolean) {
        searchButton?.setGone(visibility.not())
    }

    fun setOnBackClickListener(listener : OnBackClickListener) {
    }

    fun setOnMenuClickListener(listener : OnMenuClickListener) {
    }

    fun setOnSearchClickListener(listener : OnSearchClickListener) {
    }

    companion object {
        private const val DEFAULT_STYLE = 0
    }
}
