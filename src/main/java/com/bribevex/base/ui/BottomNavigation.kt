/*
 * A tab bar whose four views are paired with MainTab by ordinal. A tap updates the look and then
 * notifies the listener; setSelectedTabViewByPosition called from code updates the look without
 * notifying.
 */
package com.bribevex.base.ui

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.LinearLayout
import com.bribevex.R
import unnamed.MainTab
import unnamed.TabSelectedListener

/**
 * The main tab bar: one NavigationTab per MainTab, in MainTab order. A tap selects the tab and
 * tells the listener; setSelectedTabViewByPosition only changes the selected look.
 */
class BottomNavigation : LinearLayout {

    private val tabs : List<NavigationTab>

    /**
     * Null until setOnTabSelected is called; taps still change the look while it is null.
     */
    private var listener : TabSelectedListener? = null

    var selectedTab : MainTab = MainTab.HOME_TAB; private set

    constructor(context : Context) : super(context)
    constructor(context : Context, attrs : AttributeSet?) : super(context, attrs)
    constructor(context : Context, attrs : AttributeSet?, defStyleAttr : Int) : super(context, attrs, defStyleAttr)

    init {
        orientation = HORIZONTAL
        LayoutInflater.from(context).inflate(R.layout.layout_bottom_navigation, this, true)
        // The order must follow MainTab's declaration: index i is taken as the tab with ordinal i,
        // and a fifth MainTab would make tabs[4] throw in the loop below.
        tabs = listOf(
            findViewById(R.id.tab_home),
            findViewById(R.id.tab_favorites),
            findViewById(R.id.tab_download),
            findViewById(R.id.tab_reviews)
        )
        for (tab in MainTab.values()) {
            tabs[tab.ordinal].setOnClickListener {
                setSelectedTabViewByPosition(tab)
                // The listener is read at tap time, so a listener set after init still gets taps.
                listener?.onTabSelected(tab)
            }
        }
        // Selects HOME_TAB without a callback; no listener can be set yet during init.
        setSelectedTabViewByPosition(MainTab.HOME_TAB)
    }

    fun setOnTabSelected(listener : TabSelectedListener?) {
        this.listener = listener
    }

    fun setSelectedTabViewByPosition(position : MainTab) {
        selectedTab = position
        // Every tab is visited, so exactly one ends up selected: the one whose index equals
        // position.ordinal.
        tabs.forEachIndexed { index, tabView ->
            val selected = index == position.ordinal
            markSelected(tabView, selected)
            // A tab attaches its inflated content in a posted task, so the state is set again
            // once that content is in place.
            tabView.post { markSelected(tabView, selected) }
        }
    }

    private fun markSelected(tabView : NavigationTab, selected : Boolean) {
        tabView.isSelected = selected
        for (i in 0 until tabView.childCount) {
            tabView.getChildAt(i).isSelected = selected
        }
    }
}
