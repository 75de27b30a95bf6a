/*
 * Routes callbacks from banner ads, paging, movie taps, sort and genre filters, pull to refresh
 * and image cropping to one of several screens. Each instance wraps a single BaseFragment and an
 * index, and every callback branches on that index and casts the fragment to the type that branch
 * expects. The same index means different screens in different callbacks, so whoever builds an
 * instance must pair the index with the callbacks it is registered for. The search screen's genre
 * text is a shared piece of state: onFiltersChanged writes it and onPageChanged reads it back as
 * the genre query.
 */
package unnamed

import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.RelativeLayout
import android.widget.TextView

import com.bribevex.R
import com.bribevex.base.api.model.ItemMovieData
import com.bribevex.base.ui.BaseFragment
import com.bribevex.mainapp.main.detail.DetailFragment
import com.bribevex.mainapp.main.download.DownloadListFragment
import com.bribevex.mainapp.main.favorites.FavoritesFragment
import com.bribevex.mainapp.main.filter.FilterFragment
import com.bribevex.mainapp.main.search.SearchFragment
import com.bribevex.mainapp.main.showall.ShowAllFragment

/**
 * The index picks the branch in every callback, and each branch casts fragment to a fixed type, so
 * a mismatched pair throws ClassCastException. In the banner callbacks 0 is DetailFragment, 1
 * DownloadListFragment, 2 FavoritesFragment and anything else FilterFragment; in onFilterChanged 0
 * is DownloadListFragment.
 */
class FragmentCallbacks(val fragment: BaseFragment, val index: Int) : NativeBannerListener,
    androidx.activity.result.ActivityResultCallback<com.canhub.cropper.CropImageView.CropResult>,
    BannerListener, PageLoadListener, MovieSelectionListener, FilterListener, FiltersListener, FilterSelectionListener,
    androidx.swiperefreshlayout.widget.SwipeRefreshLayout.OnRefreshListener {

    /**
     * Replaces whatever is in the screen's banner_ad_container with the native banner. Before
     * adding it, the container's layout params are sized to the full screen width and a third of
     * that as height.
     */
    override fun showNativeBanner(nativeBanner: View) {

        val screenWidth: Int
        val adWidth: Int
        val adHeight: Int

        // The four branches differ only in the cast type, plus an extra isAdHidden check for
        // DetailFragment.
        when (index) {
            0 -> {
                fragment as DetailFragment
                // If the fragment is detached or its ad is hidden, the banner is dropped and the
                // container is left untouched.
                if (!fragment.isDetached && !fragment.isAdHidden) {

                    (fragment.findCachedViewById(
                        R.id.banner_ad_container
                    ) as RelativeLayout?)?.removeAllViews()

                    val windowMetrics =
                        screenSize(fragment.requireActivity())

                    screenWidth = windowMetrics.width

                    val adContainer: RelativeLayout? =
                        fragment.findCachedViewById(R.id.banner_ad_container) as RelativeLayout?
                    val adParams: ViewGroup.LayoutParams? = adContainer?.layoutParams

                    adWidth = screenWidth
                    // Integer division: a width of 1080 gives a height of 360, and so does a width
                    // of 1081.
                    adHeight = adWidth / 3

                    // The params object is changed in place on the container. When the container
                    // is not found, adParams is null, nothing is sized, and the safe call on
                    // addView skips adding as well.
                    adParams?.width = adWidth
                    adParams?.height = adHeight

                    (fragment.findCachedViewById(
                        R.id.banner_ad_container
                    ) as RelativeLayout?)?.addView(
                        nativeBanner
                    )
                }
            }

            1 -> {
                fragment as DownloadListFragment
                if (!fragment.isDetached) {

                    (fragment.findCachedViewById(
                        R.id.banner_ad_container
                    ) as RelativeLayout?)?.removeAllViews()

                    val windowMetrics =
                        screenSize(fragment.requireActivity())

                    screenWidth = windowMetrics.width

                    val adContainer: RelativeLayout? =
                        fragment.findCachedViewById(R.id.banner_ad_container) as RelativeLayout?
                    val adParams: ViewGroup.LayoutParams? = adContainer?.layoutParams

                    adWidth = screenWidth
                    adHeight = adWidth / 3

                    adParams?.width  = adWidth
                    adParams?.height = adHeight

                    (fragment.findCachedViewById(
                        R.id.banner_ad_container
                    ) as RelativeLayout?)?.addView(
                        nativeBanner
                    )
                }
            }

            2 -> {
                fragment as FavoritesFragment
                if (!fragment.isDetached) {

                    (fragment.findCachedViewById(
                        R.id.banner_ad_container
                    ) as RelativeLayout?)?.removeAllViews()

                    val windowMetrics =
                        screenSize(fragment.requireActivity())

                    screenWidth = windowMetrics.width

                    val adContainer: RelativeLayout? =
                        fragment.findCachedViewById(R.id.banner_ad_container) as RelativeLayout?
                    val adParams: ViewGroup.LayoutParams? = adContainer?.layoutParams

                    adWidth = screenWidth
                    adHeight = adWidth / 3

                    adParams?.width  = adWidth
                    adParams?.height = adHeight

                    (fragment.findCachedViewById(
                        R.id.banner_ad_container
                    ) as RelativeLayout?)?.addView(
                        nativeBanner
                    )
                }
            }



            else -> {
                // Every index other than 0, 1 and 2 lands here, so all of them need a
                // FilterFragment.
                val fragment = fragment as FilterFragment
                if (!fragment.isDetached) {

                    (fragment.findCachedViewById(
                        R.id.banner_ad_container
                    ) as RelativeLayout?)?.removeAllViews()

                    val windowMetrics =
                        screenSize(fragment.requireActivity())

                    screenWidth = windowMetrics.width

                    val adContainer: RelativeLayout? =
                        fragment.findCachedViewById(R.id.banner_ad_container) as RelativeLayout?
                    val adParams: ViewGroup.LayoutParams? = adContainer?.layoutParams

                    adWidth = screenWidth
                    adHeight = adWidth / 3

                    adParams?.width  = adWidth
                    adParams?.height = adHeight

                    (fragment.findCachedViewById(
                        R.id.banner_ad_container
                    ) as RelativeLayout?)?.addView(
                        nativeBanner
                    )

                }

            }
        }
    }

    /**
     * Unlike showNativeBanner, this path neither resizes the container nor replaces a banner that
     * is already shown. The fragment's isFirstLoad flag makes it a one-shot step.
     */
    override fun attachBannerView(banner: ViewGroup) {
        when (index) {
            0 -> {
                val fragment = fragment as DetailFragment
                if (!fragment.isDetached && !fragment.isAdHidden && !fragment.isFirstLoad) {

                    // The flag is set before the view is added. Later calls see it true and
                    // return, so the banner kept is the first one offered while the flag stays
                    // set.
                    fragment.isFirstLoad = true

                    (fragment.findCachedViewById(
                        R.id.banner_ad_container
                    ) as RelativeLayout?)?.removeAllViews()

                    (fragment.findCachedViewById(
                        R.id.banner_ad_container
                    ) as RelativeLayout?)?.addView(
                        banner
                    )
                }

            }

            1 -> {
                fragment as DownloadListFragment
                if (!fragment.isDetached && !fragment.isFirstLoad) {

                    fragment.isFirstLoad = true

                    (fragment.findCachedViewById(
                        R.id.banner_ad_container
                    ) as RelativeLayout?)?.removeAllViews()

                    (fragment.findCachedViewById(
                        R.id.banner_ad_container
                    ) as RelativeLayout?)?.addView(
                        banner
                    )
                }
            }

            2 -> {
                fragment as FavoritesFragment
                if (!fragment.isDetached && !fragment.isFirstLoad) {

                    fragment.isFirstLoad = true

                    (fragment.findCachedViewById(
                        R.id.banner_ad_container
                    ) as RelativeLayout?)?.removeAllViews()

                    (fragment.findCachedViewById(
                        R.id.banner_ad_container
                    ) as RelativeLayout?)?.addView(
                        banner
                    )
                }
            }

            else -> {
                val fragment = fragment as FilterFragment
                if (!fragment.isDetached && !fragment.isFirstLoad) {

                    fragment.isFirstLoad = true

                    (fragment.findCachedViewById(
                        R.id.banner_ad_container
                    ) as RelativeLayout?)?.removeAllViews()

                    (fragment.findCachedViewById(
                        R.id.banner_ad_container
                    ) as RelativeLayout?)?.addView(
                        banner
                    )

                }

            }
        }
    }

    /**
     * Loads the requested page: index 0 ignores it, 1 reruns the search screen's query, and
     * anything else refetches the show-all list.
     */
    override fun onPageChanged(page: Int) {
        when (index) {
            0 -> return

            1 -> {
                fragment as SearchFragment
                if (fragment.isDetached) return

                // A missing view or null text yields an empty string through orEmpty, so the
                // search always gets non-null keyword and genre values.
                val keyword = ((fragment.findCachedViewById(R.id.edt_keyword) as EditText?)
                    ?.text
                    ?.toString()).orEmpty()
                // tv_category holds whatever onFiltersChanged last wrote: either the comma-joined
                // genre labels or the genre_all string. That text is passed on unchanged as the
                // genre.
                val genre = ((fragment.findCachedViewById(R.id.tv_category) as TextView?)
                    ?.text
                    ?.toString()).orEmpty()
                // "2019" becomes 2019, and an empty or all-space field gives null. Text such as
                // "20x" or " 2019" makes toInt throw NumberFormatException, which is caught and
                // also gives null. Only that exception is caught, and edt_year is cast as
                // non-null.
                val year = try {
                    val yearText = (fragment.findCachedViewById(R.id.edt_year) as EditText).text
                    if (yearText.isNotBlank()) (fragment.findCachedViewById(R.id.edt_year) as EditText).text.toString().toInt() else null
                } catch (e: NumberFormatException) {
                    e.printStackTrace()
                    null
                }
                fragment.searchViewModel.searchMovies(
                    keyword,
                    genre,
                    year,
                    page,
                    fragment.pageSize
                )
            }

            else -> {
                // This branch has no detached check; it queries with the type, category and page
                // size the fragment already holds.
                fragment as ShowAllFragment
                fragment.movieViewModel.fetchMovies(
                    fragment.movieType,
                    fragment.categoryLogicValue,
                    fragment.category,
                    page,
                    fragment.pageSize
                )
            }
        }
    }

    override fun onMovieSelected(dataMovie: ItemMovieData) {
        when (index) {
            0 -> {
                fragment as DetailFragment
                // If mainActivity is null, the tap does nothing.
                dataMovie.let { fragment.mainActivity?.showMovieDetail(it) }
            }

            1 -> {
                fragment as SearchFragment
                // The search screen opens the detail itself instead of going through mainActivity.
                dataMovie.let { fragment.showMovieDetail(it) }
            }

            else -> {
                val fragment = fragment as ShowAllFragment
                dataMovie.let { fragment.mainActivity?.showMovieDetail(it) }
            }
        }
    }

    /**
     * Only index 0, the download list, reacts to a sort change: it shows the filter's label,
     * stores the filter, and re-sorts the list in place.
     */
    override fun onFilterChanged(filter: FilterData) {
        when (index) {
            0 -> {
                val fragment = fragment as DownloadListFragment
                (fragment.findCachedViewById(R.id.tv_sort_condition) as TextView).text =
                    filter.label

                fragment.sortCondition = filter
                // The whole videoList is re-sorted into the adapter's items, and
                // notifyDataSetChanged redraws every row. When the adapter is null, only the label
                // and sortCondition change.
                fragment.adapter?.let {
                    it.items = fragment.sortVideos(fragment.videoList)
                    it.notifyDataSetChanged()
                }

            }

            else -> return
        }
    }

    /**
     * Writes the chosen genres into the search screen's tv_category, which onPageChanged later
     * reads as the genre query. Index 0 ignores the call.
     */
    override fun onFiltersChanged(filters: List<FilterData>) {
        when (index) {
            0 -> return

            else -> {
                val selectedGenresString = StringBuilder()
                // Each label gets a ", " prefix: ["Action", "Drama"] builds ", Action, Drama".
                for (genre in filters) selectedGenresString.append(", ").append(genre.label)
                var label = selectedGenresString.toString()
                // Dropping the first two characters removes the leading separator, giving "Action,
                // Drama". A single blank label leaves ", ", which trims to "" and then counts as
                // blank below.
                if (label.isNotBlank()) label = label.substring(2)

                // Set giá trị cho TextView
                if (label.isBlank()) {
                    // Reached for an empty list or when every label is blank, so the field shows
                    // the genre_all text.
                    fragment as SearchFragment
                    (fragment.findCachedViewById(R.id.tv_category) as TextView).text =
                        fragment.getString(R.string.genre_all)
                } else {
                    fragment as SearchFragment
                    (fragment.findCachedViewById(R.id.tv_category) as TextView).text =
                        label
                }
            }
        }
    }

    /** Index 8 is the show-all screen's pull to refresh: its list loads again from page 1. */
    override fun onRefresh() {
        when (index) {
            // This works because onPageChanged sends any index other than 0 and 1 to its
            // ShowAllFragment branch.
            8 -> onPageChanged(1)
            else -> return
        }
    }

    // store & coins
    /** Index 9 is the store's avatar upload: the cropped image is uploaded. */
    override fun onActivityResult(result: com.canhub.cropper.CropImageView.CropResult) {
        when (index) {
            9 -> uploadCroppedAvatar(fragment as com.bribevex.mainapp.main.store.StoreFragment, result)
            else -> return
        }
    }
}
