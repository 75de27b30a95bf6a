/*
 * Each tab's ordinal follows the order of the entries, so reordering them changes those ordinals.
 */
package unnamed

/** The tabs of the main bottom navigation, in the order they are shown. */
enum class MainTab {
    HOME_TAB,
    FAVORITES_TAB,
    DOWNLOAD_TAB,
    REVIEWS_TAB
}
