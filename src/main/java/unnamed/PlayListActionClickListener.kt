/*
 * Handles a tap on one play-list row. Action 0 applies the tapped list on the screen recorded by
 * the sheet's select handler, then dismisses the sheet. On most screens this adds the current
 * movie to the list and turns the favourite icon pink; on the favourites screen it switches to the
 * list and reloads. Any other action shows a confirm dialog for deleting the list. The dialog is
 * built once per sheet and bound to the tapped list on every tap.
 */
package unnamed

import android.app.Dialog
import android.view.View
import android.view.Window
import android.widget.ImageView
import android.widget.TextView
import com.bribevex.R
import com.bribevex.base.api.model.PlayList
import com.bribevex.mainapp.main.MainActivity
import com.bribevex.mainapp.main.detail.DetailFragment
import com.bribevex.mainapp.main.favorites.FavoritesFragment
import com.bribevex.mainapp.main.filter.FilterFragment
import com.bribevex.mainapp.main.home.HomeFragment
import com.bribevex.mainapp.main.search.SearchFragment

class PlayListActionClickListener(
    val owner: PlayListAdapter,
    val playList: PlayList,
    val action: Int
) : View.OnClickListener {

    override fun onClick(v: View?) {
        when (action) {
            0 -> {
                // Does nothing when the adapter has no item listener; sheet below comes from that
                // listener.
                owner.itemListener?.run {
                    // The kind tells which screen opened the play-list sheet
                    (sheet.playListManager as PlayListSelectHandler?)?.run {
                        when (kind) {
                            0 -> {
                                val activity = owner as MainActivity
                                // Silently skipped when the detail sheet or its movie is null; the
                                // icon turns pink only after the movie is added.
                                activity.movieDetailSheet?.movie?.let {
                                    activity.viewModel
                                        .addToPlayList(it, playList.id)
                                    activity.movieDetailSheet?.setIcon(R.drawable.ic_favorite_pink_36)
                                }
                            }
                            1 -> {
                                val detail = owner as DetailFragment
                                (detail.findCachedViewById(R.id.icon_favorite) as ImageView)
                                    .setImageResource(R.drawable.ic_favorite_pink_36)
                                // Unlike the other screens, the detail screen sets the icon before
                                // telling its view model, and it also closes its own playlist
                                // sheet.
                                detail.detailViewModel.setFavorite(true, playList.id)
                                detail.playlistSheet?.dismiss()
                            }
                            2 -> {
                                val favorites = owner as FavoritesFragment
                                (favorites.findCachedViewById(R.id.play_list_name) as TextView).text =
                                    playList.playListName ?: ""
                                (favorites.findCachedViewById(R.id.total_anime) as TextView).text = ""
                                favorites.selectedPlayList = playList
                                // Resets the adapter's movies and paging to page 0 before
                                // loadFavorites, so the chosen list loads fresh instead of adding
                                // to the previous list's pages.
                                favorites.favoritesAdapter?.apply {
                                    movies.clear()
                                    currentPage = 0
                                    isLastPage = false
                                    notifyDataSetChanged()
                                }
                                favorites.loadFavorites()
                            }
                            3 -> {
                                val filter = owner as FilterFragment
                                // Nothing happens when there is no highlighted movie.
                                filter.highlightMovie?.run {
                                    filter.mainViewModel.addToPlayList(this, playList.id)
                                    (filter.findCachedViewById(R.id.ic_button_watch_list) as ImageView)
                                        .setImageResource(R.drawable.ic_favorite_pink_36)
                                }
                            }
                            4 -> {
                                val home = owner as HomeFragment
                                // Nothing happens when there is no movie set to watch.
                                home.watchMovie?.run {
                                    home.homeViewModel.addToPlayList(this, playList.id)
                                    (home.findCachedViewById(R.id.ic_button_watch_list) as ImageView)
                                        .setImageResource(R.drawable.ic_favorite_pink_36)
                                }
                            }
                            else -> {
                                // Any kind not 0–4 is handled as the search screen.
                                val search = owner as SearchFragment
                                search.movieDetailBottomSheet?.movie?.let {
                                    search.movieViewModel.addToPlayList(it, playList.id)
                                    search.movieDetailBottomSheet?.setIcon(R.drawable.ic_favorite_pink_36)
                                }
                            }
                        }
                    }
                    // Runs for every kind, including when the handler is null.
                    sheet.dismiss()
                }
            }
            else -> {
                owner.itemListener?.run {
                    // The dialog is built only on the first delete tap and then cached on the
                    // sheet; later taps reuse it.
                    if (sheet.deleteDialog == null) {
                        sheet.deleteDialog = Dialog(sheet.requireContext()).apply {
                            requestWindowFeature(Window.FEATURE_NO_TITLE)
                            window?.setBackgroundDrawableResource(android.R.color.transparent)
                            setContentView(R.layout.dialog_confirm)
                            findViewById<TextView>(R.id.btn_cancel)
                                ?.setOnClickListener(AddPlayListClickListener(sheet, 2))
                            findViewById<TextView>(R.id.btn_ok)
                                ?.text = sheet.getString(R.string.btn_delete_label)
                        }
                    }
                    // The OK listener is replaced on every tap, so it acts on the play list tapped
                    // now, not the one present when the dialog was built.
                    sheet.deleteDialog?.findViewById<TextView>(R.id.btn_ok)
                        ?.setOnClickListener(
                            ActionClickListener(
                                7,
                                sheet,
                                playList
                            )
                        )
                    // The description is refreshed on every tap too; a null list name is shown as
                    // an empty string.
                    sheet.deleteDialog?.findViewById<TextView>(R.id.description)
                        ?.run {
                            text =
                                sheet.getString(
                                    R.string.delete_play_list_confirm,
                                    playList.playListName ?: ""
                                )
                        }
                    sheet.deleteDialog?.show()
                }
            }
        }
    }
}
