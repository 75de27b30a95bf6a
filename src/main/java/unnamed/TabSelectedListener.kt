/*
 * Implementers react to a bottom-navigation change; tab is the MainTab that was chosen.
 */
package unnamed

/** Told which tab the user picked in the bottom navigation. */
interface TabSelectedListener {
    fun onTabSelected(tab: MainTab)
}
