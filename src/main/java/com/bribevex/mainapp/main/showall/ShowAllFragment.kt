/*
 * Shows one list as a vertical grid whose settings come from the fragment's arguments, which
 * newInstance writes under the same keys that onViewCreated reads back. onViewCreated first tries
 * to replace the page size and column count with integer resources, then builds the grid with one
 * of two adapters. It wires swipe-refresh and three LiveData streams of the fragment-scoped view
 * model to observer objects, and finally requests page 1. Only one of the two lateinit adapters is
 * set on any instance, so the nullable accessors at the end are the way to reach either one
 * without hitting an uninitialized property.
 */
package com.bribevex.mainapp.main.showall

import android.content.res.Resources
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.bribevex.R
import com.bribevex.base.api.model.MovieData.Companion.MovieType
import com.bribevex.base.ui.BaseFragment
import com.bribevex.mainapp.main.MainActivity
import com.bribevex.mainapp.main.bottomsheet.MovieHistoryActionBottomSheet
import unnamed.CategoryAdapter
import unnamed.CategoryListener
import unnamed.ClickDispatcher
import unnamed.FragmentCallbacks
import unnamed.HistoryAdapter
import unnamed.HistoryAdapterListener
import unnamed.MovieViewModel
import unnamed.ShowAllObserver
import unnamed.ShowAllViewModel
import unnamed.activityViewModel
import unnamed.fragmentViewModel

class ShowAllFragment : BaseFragment() {

  lateinit var categoryAdapter: CategoryAdapter
  lateinit var historyAdapter: HistoryAdapter
  val mainViewModel by activityViewModel<MovieViewModel>()
  val movieViewModel by fragmentViewModel<ShowAllViewModel>()
  var mainActivity: MainActivity? = null
  var screenTitle: String = ""
  /**
   * Default of 3 is replaced from the arguments in onViewCreated; the value 7 switches the grid to
   * the history adapter.
   */
  var categoryLogicValue: Int = 3
  var movieType: String = MovieType.ALL.type
  var category: String = "All"
  /**
   * Fallback values, kept only when the integer resources below cannot be found.
   */
  var pageSize = 20
  var columnCount = 3

  var movieHistoryActionBottomSheet: MovieHistoryActionBottomSheet? = null

  val categoryListener = CategoryListener(this, 2)

  val movieHistoryAdapterListener = HistoryAdapterListener(this, 1)

  val secondaryCategoryListener = CategoryListener(this, 1)

  override fun onCreateView(
    inflater: LayoutInflater,
    container: ViewGroup?,
    savedInstanceState: Bundle?,
  ): View {
    return inflater.inflate(R.layout.fragment_show_all, container, false)
  }

  /**
   * isHidden already holds the new state here, so this runs only when the fragment becomes visible
   * again.
   */
  override fun onHiddenChanged(hidden: Boolean) {
    super.onHiddenChanged(hidden)
    if (!isHidden) {
      mainActivity?.setBottomNavVisible(true)
      mainActivity?.currentFragmentTag = TAG
    }
  }

  override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
    super.onViewCreated(view, savedInstanceState)
    // The cast throws ClassCastException if the host activity is not a MainActivity.
    mainActivity = activity as MainActivity
    // If page_size is missing, the exception skips the column_number lookup too, so both keep
    // their defaults; if only column_number is missing, the new page size stays.
    try {
      pageSize = resources.getInteger(R.integer.page_size)
      columnCount = resources.getInteger(R.integer.column_number)
    } catch (e: Resources.NotFoundException) {
      e.printStackTrace()
    }


    screenTitle = arguments?.getString("show_all_title") ?: ""
    // getInt returns 0 for an absent key in a non-null bundle, so the fallback of 3 applies only
    // when there are no arguments at all.
    categoryLogicValue = arguments?.getInt("show_all_category_logic_value") ?: 3
    movieType = arguments?.getString("show_all_movie_type") ?: MovieType.ALL.type
    category = arguments?.getString("show_all_category") ?: "All"

    requireView().findViewById<TextView>(R.id.screen_title).text = screenTitle
    mainActivity?.setBottomNavVisible(true)

    requireView().findViewById<ImageView>(R.id.button_back).setOnClickListener(ClickDispatcher(this, 12))
    val rvMovie = requireView().findViewById<RecyclerView>(R.id.rcv_movie)
    val gridLayoutManager = GridLayoutManager(
      activity,
      columnCount,
      RecyclerView.VERTICAL,
      false)
    rvMovie.layoutManager = gridLayoutManager

    // Declares that changes to the adapter's items do not change the RecyclerView's own size.
    rvMovie.setHasFixedSize(true)

    // logic value 7 lists the playing history, which has its own adapter
    if (categoryLogicValue == 7) {
      historyAdapter = HistoryAdapter(requireContext(), rvMovie)
      historyAdapter.listener = movieHistoryAdapterListener
      rvMovie.adapter = historyAdapter

    } else {

      // On this path historyAdapter is never initialized, and on the other path categoryAdapter is
      // not.
      categoryAdapter = CategoryAdapter(requireContext(), false, rvMovie)
      categoryAdapter.setListener(categoryListener)
      rvMovie.adapter = categoryAdapter
    }
    requireView().findViewById<SwipeRefreshLayout>(R.id.refresh_data).setOnRefreshListener(FragmentCallbacks(this, 8))

    // Bound to viewLifecycleOwner, so these observers are removed when the view is destroyed and
    // are not stacked up when the view is rebuilt.
    movieViewModel.movieLiveData.observe(viewLifecycleOwner, ShowAllObserver(this, 0))
    movieViewModel.pageLiveData.observe(viewLifecycleOwner, ShowAllObserver(this, 1))
    movieViewModel.loadingLiveData.observe(viewLifecycleOwner, ShowAllObserver(this, 2))

    // Always starts from page 1, with pageSize items asked for.
    movieViewModel.fetchMovies(movieType = movieType,
      viewScreenType = categoryLogicValue,
      category = category,
      page = 1,
      limit = pageSize)
  }

  companion object {
    /**
     * The fully qualified class name, also written to the activity's currentFragmentTag whenever
     * this fragment is shown again.
     */
    val TAG: String = ShowAllFragment::class.java.name

    fun tag(): String = TAG

    /** A show-all screen of one row: its movie type, ranking type (7: history), category and title. */
    fun newInstance(movieType: String, rankingType: Int, category: String, title: String): ShowAllFragment {
      return ShowAllFragment().apply {
        arguments = Bundle().apply {
          putString("show_all_movie_type", movieType)
          putInt("show_all_category_logic_value", rankingType)
          putString("show_all_category", category)
          putString("show_all_title", title)
        }
      }
    }
  }

  /** The grid's adapter; null on the history screen, which has none. */
  val movieAdapter: CategoryAdapter?
    get() = if (::categoryAdapter.isInitialized) categoryAdapter else null

  /** The history adapter; null on the other screens, which have none. */
  val historyAdapterOrNull: HistoryAdapter?
    get() = if (::historyAdapter.isInitialized) historyAdapter else null
}
