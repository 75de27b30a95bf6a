/*
 * Routes the home screen's per-section callbacks back into HomeFragment. One instance is made for
 * each section, and its variant decides which fragment fields it reads and which container or
 * LiveData its results reach. Movie taps open the detail screen through mainActivity. Banner views
 * arrive through the AdLoadListener methods and go into one of two containers. Paging asks the
 * view model for the next page of one category row. Banner placement checks fragment state
 * (isAdded, isDetached and the isBannerAdded flags) before touching the containers.
 */
package unnamed

import com.bribevex.R
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import com.bribevex.base.api.model.ItemMovieData
import com.bribevex.base.api.model.MovieData
import com.bribevex.mainapp.main.home.HomeFragment

/**
 * One callback serves the home fragment for movie clicks, ad placement and page loads. The variant
 * picks the list section it acts for, and therefore which fields and containers it uses.
 */
class HomeCategoryListener(
    val fragment: HomeFragment,
    val variant: Int
) : MovieSelectionListener, AdLoadListener {
    /**
     * Every variant opens the detail screen the same way. Nothing happens while the fragment has
     * no mainActivity.
     */
    override fun onMovieSelected(data: ItemMovieData) {
        // Every branch makes the same call, so an unknown variant still opens the movie through
        // else.
        when (variant) {
            0 -> {
                fragment.mainActivity?.showMovieDetail(data)
            }
            1 -> {
                fragment.mainActivity?.showMovieDetail(data)
            }
            2 -> {
                fragment.mainActivity?.showMovieDetail(data)
            }
            3 -> {
                fragment.mainActivity?.showMovieDetail(data)
            }
            4 -> {
                fragment.mainActivity?.showMovieDetail(data)
            }
            5 -> {
                fragment.mainActivity?.showMovieDetail(data)
            }
            6 -> {
                fragment.mainActivity?.showMovieDetail(data)
            }
            7 -> {
                fragment.mainActivity?.showMovieDetail(data)
            }
            else -> {
                fragment.mainActivity?.showMovieDetail(data)
            }
        }
    }

    // Native banners are sized to the screen width with a 3:1 aspect ratio
    override fun addNativeBanner(view: View) {
        // Variant 0 fills banner_ad_container2 and every other variant fills banner_ad_container,
        // so two sections never fight over one container.
        when (variant) {
            0 -> {
                // requireActivity below throws if the fragment has no activity, so fragments no
                // longer added (removed or detached) are skipped.
                if (fragment.isAdded) {
                    // The container is emptied first so a new native banner replaces the old one
                    // instead of stacking beside it.
                    val rl = fragment.findCachedViewById(R.id.banner_ad_container2) as RelativeLayout?
                    rl?.removeAllViews()
                    // The width comes from the activity's screen size.
                    val screenSize = ViewUtils.screenSize(fragment.requireActivity())
                    // The container is looked up again for its params. If it is missing, no size
                    // is set and, through the same ?., no view is added.
                    val layoutParams = (fragment.findCachedViewById(R.id.banner_ad_container2) as RelativeLayout?)?.layoutParams
                    // Example: a width of 1080 gives 1080 x 360. Integer division drops the
                    // remainder, so 1000 gives 333.
                    val width = screenSize.width - 0
                    // Width and height are written into the container's existing params before the
                    // banner view is added.
                    layoutParams?.width = width
                    layoutParams?.height = width / 3
                    (fragment.findCachedViewById(R.id.banner_ad_container2) as RelativeLayout?)?.addView(view)
                }
            }
            else -> {
                // These are the same steps as variant 0, applied to banner_ad_container.
                if (fragment.isAdded) {
                    val rl = fragment.findCachedViewById(R.id.banner_ad_container) as RelativeLayout?
                    rl?.removeAllViews()
                    val screenSize = ViewUtils.screenSize(fragment.requireActivity())
                    val layoutParams = (fragment.findCachedViewById(R.id.banner_ad_container) as RelativeLayout?)?.layoutParams
                    val width = screenSize.width - 0
                    layoutParams?.width = width
                    layoutParams?.height = width / 3
                    (fragment.findCachedViewById(R.id.banner_ad_container) as RelativeLayout?)?.addView(view)
                }
            }
        }
    }

    /**
     * Adds at most one banner per container. The flag is set before the view is added, so later
     * calls are ignored even if the container lookup returns null.
     */
    override fun addBannerOnce(banner: ViewGroup) {
        when (variant) {
            0 -> {
                // isBannerAdded2 belongs to banner_ad_container2 and isBannerAdded to
                // banner_ad_container. Each flag must stay paired with its own container.
                if (!fragment.isDetached && !fragment.isBannerAdded2) {
                    // Because the flag is set first, any later call returns at the check above.
                    fragment.isBannerAdded2 = true
                    (fragment.findCachedViewById(R.id.banner_ad_container2) as RelativeLayout?)?.removeAllViews()
                    (fragment.findCachedViewById(R.id.banner_ad_container2) as RelativeLayout?)?.addView(banner)
                }
            }
            else -> {
                // This guard uses isDetached rather than isAdded. Nothing below needs the
                // activity.
                if (!fragment.isDetached && !fragment.isBannerAdded) {
                    fragment.isBannerAdded = true
                    (fragment.findCachedViewById(R.id.banner_ad_container) as RelativeLayout?)?.removeAllViews()
                    (fragment.findCachedViewById(R.id.banner_ad_container) as RelativeLayout?)?.addView(banner)
                }
            }
        }
    }

    /**
     * Each variant sends its own id and category fields plus a distinct PageCallback code, so
     * results return to the matching list. Variants 1 to 6 force MovieType.ALL. Variant 0, variant
     * 7 and the rest use the fragment's own movie type fields. All variants share pageSize.
     */
    override fun loadPage(page: Int) {
        when (variant) {
            // Category 10 with its own movie type. In rowLiveData, code 1 maps to category10Movies
            // and category10Done.
            0 -> {
                // fragment.viewModel builds a new HomeViewModels wrapper on each read, so it is
                // read once here and used for both the request and its callback.
                val viewModel = fragment.viewModel
                viewModel.loadList(
                    fragment.category10Type,
                    fragment.category10MovieType,
                    fragment.category10Name,
                    page,
                    fragment.pageSize,
                    PageCallback(viewModel, 1)
                )
            }
            // Category 11 uses code 2, which reaches category11Movies and category11Done.
            1 -> {
                val viewModel = fragment.viewModel
                viewModel.loadList(
                    fragment.category11Type,
                    MovieData.Companion.MovieType.ALL.type,
                    fragment.category11Name,
                    page,
                    fragment.pageSize,
                    PageCallback(viewModel, 2)
                )
            }
            // Category 2 uses code 4. Pages go to category2Movies, and failures go to
            // category2Error, which carries the Error itself rather than a flag.
            2 -> {
                val viewModel = fragment.viewModel
                viewModel.loadList(
                    fragment.category2Type,
                    MovieData.Companion.MovieType.ALL.type,
                    fragment.category2Name,
                    page,
                    fragment.pageSize,
                    PageCallback(viewModel, 4)
                )
            }
            // Category 4 uses code 6 (category4Movies and category4Done). Codes 3 and 5 are not
            // used by any section, because rowLiveData gives them to the history row and the
            // highlight.
            3 -> {
                val viewModel = fragment.viewModel
                viewModel.loadList(
                    fragment.category4Type,
                    MovieData.Companion.MovieType.ALL.type,
                    fragment.category4Name,
                    page,
                    fragment.pageSize,
                    PageCallback(viewModel, 6)
                )
            }
            // Category 5 uses code 7, which maps to category5Movies and category5Done.
            4 -> {
                val viewModel = fragment.viewModel
                viewModel.loadList(
                    fragment.category5Type,
                    MovieData.Companion.MovieType.ALL.type,
                    fragment.category5Name,
                    page,
                    fragment.pageSize,
                    PageCallback(viewModel, 7)
                )
            }
            // Category 6 uses code 8, which maps to category6Movies and category6Done.
            5 -> {
                val viewModel = fragment.viewModel
                viewModel.loadList(
                    fragment.category6Type,
                    MovieData.Companion.MovieType.ALL.type,
                    fragment.category6Name,
                    page,
                    fragment.pageSize,
                    PageCallback(viewModel, 8)
                )
            }
            // Category 7 uses code 9, which maps to category7Movies and category7Done.
            6 -> {
                val viewModel = fragment.viewModel
                viewModel.loadList(
                    fragment.category7Type,
                    MovieData.Companion.MovieType.ALL.type,
                    fragment.category7Name,
                    page,
                    fragment.pageSize,
                    PageCallback(viewModel, 9)
                )
            }
            // Category 8 keeps its own movie type and uses code 10.
            7 -> {
                val viewModel = fragment.viewModel
                viewModel.loadList(
                    fragment.category8Type,
                    fragment.category8MovieType,
                    fragment.category8Name,
                    page,
                    fragment.pageSize,
                    PageCallback(viewModel, 10)
                )
            }
            else -> {
                // Category 9 uses code 11, which reaches rowLiveData's else branch,
                // category9Movies and category9Done.
                val viewModel = fragment.viewModel
                viewModel.loadList(
                    fragment.category9Type,
                    fragment.category9MovieType,
                    fragment.category9Name,
                    page,
                    fragment.pageSize,
                    PageCallback(viewModel, 11)
                )
            }
        }
    }
}
