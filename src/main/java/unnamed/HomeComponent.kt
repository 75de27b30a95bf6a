/*
 * Sends the home screen's row requests and hands each answer to a LiveData the fragment observes.
 * A request goes out through MovieRepository and is kept in disposables. Its answer arrives in a
 * HomeLoadCallback, whose id selects, through rowLiveData, the page LiveData and the done LiveData
 * it posts to. HomeViewModels wraps this component and the activity's MovieViewModel so section
 * listeners reach both through one object, and PageCallback builds the callback from that wrapper.
 */
package unnamed

import androidx.lifecycle.MutableLiveData
import com.bribevex.base.api.model.Error
import com.bribevex.base.datahandling.ResultObserver
import com.bribevex.mainapp.main.home.HomeFragment

/**
 * The home screen's own view model: the continue-watching row (movie/histories) and the movie rows
 * that HomeFragment loads by ranking type. Each row's page arrives in its own LiveData, which
 * HomeFragment observes with the matching HomeLiveDataObserver case; the row's "done" LiveData
 * follows every answer, error or not, so the row's adapter stops loading.
 */
class HomeComponent(
    val movieRepository: MovieRepository,
    db: LocalDataSource
) : BaseViewModel() {

    // highlight banner (case 26) and top row, category_1 (case 27)
    val highlightMovies = MutableLiveData<Any>()
    /**
     * rowLiveData pairs this with itself, so its callback posts pages and nothing on error.
     */
    val topRowMovies = MutableLiveData<Any>()

    // category 2: page (case 28), error or done (case 1)
    val category2Movies = MutableLiveData<Any>()
    /**
     * Gets null after a success and the Error after a failure, never a Boolean.
     */
    val category2Error = MutableLiveData<Any>()

    // continue watching, category_3: page (case 2), done (case 3)
    val historyMovies = MutableLiveData<Any>()
    val historyDone = MutableLiveData<Any>()

    // category 4 (cases 4, 5), 5 (6, 7), 6 (8, 9), 7 (10, 12), 11 (13, 14)
    val category4Movies = MutableLiveData<Any>()
    val category4Done = MutableLiveData<Any>()
    val category5Movies = MutableLiveData<Any>()
    val category5Done = MutableLiveData<Any>()
    val category6Movies = MutableLiveData<Any>()
    val category6Done = MutableLiveData<Any>()
    val category7Movies = MutableLiveData<Any>()
    val category7Done = MutableLiveData<Any>()
    val category11Movies = MutableLiveData<Any>()
    val category11Done = MutableLiveData<Any>()

    // category 8 (cases 15, 16), 9 (17, 18), 10 (19, 20)
    val category8Movies = MutableLiveData<Any>()
    val category8Done = MutableLiveData<Any>()
    val category9Movies = MutableLiveData<Any>()
    val category9Done = MutableLiveData<Any>()
    val category10Movies = MutableLiveData<Any>()
    val category10Done = MutableLiveData<Any>()

    /**
     * The ranking the highlight banner is drawn from: 1 top ranking or 2 weekly ranking, drawn
     * again on every reset.
     */
    var highlightRankingType = 1

    /** The highlight list, which the banner's rotation hands back to the banner every minute. */
    val latestItems: MutableLiveData<Any>
        get() = highlightMovies

    /** A new start: the highlight is drawn from a new ranking. */
    fun reset() {
        // Each ranking is picked with equal chance, so a reset may keep the same one.
        highlightRankingType = listOf(1, 2).random()
    }

    /**
     * Loads one page of the continue-watching row. Page 1 also loads the highlight banner's list
     * (the first page of the highlight ranking, all types and categories).
     */
    fun load(page: Int, limit: Int) {
        // Callback id 3 posts to historyMovies and historyDone.
        disposables.add(movieRepository.fetchMovieHistories(page, limit).subscribeWith(HomeLoadCallback(this, 3)))
        if (page == 1) {
            // The highlight request always asks for page 1 of the current highlightRankingType and
            // reuses limit as its size. Id 5 posts only on success.
            disposables.add(
                movieRepository.fetchRanking(highlightRankingType, "ALL", "All", 1, limit)
                    .subscribeWith(HomeLoadCallback(this, 5))
            )
        }
    }

    /**
     * Loads one page of a movie row. rankingType picks the list (1 top ranking, 2 weekly ranking,
     * 3 popular, 4 recent release, 5 not yet watched, 6 recommended, 8 recently added episodes);
     * the callback's id names the row the page goes to.
     */
    fun loadCategory(
        rankingType: Int,
        movieType: String,
        category: String,
        page: Int,
        limit: Int,
        callback: HomeLoadCallback
    ) {
        // subscribeWith returns the callback it was given, and that callback is what goes into
        // disposables.
        disposables.add(movieRepository.fetchRanking(rankingType, movieType, category, page, limit).subscribeWith(callback))
    }

    /** The name the section listeners use for loadCategory. */
    fun loadList(
        rankingType: Int,
        movieType: String,
        category: String,
        page: Int,
        limit: Int,
        callback: HomeLoadCallback
    ) = loadCategory(rankingType, movieType, category, page, limit, callback)

    /** The page LiveData and the done LiveData of the row that callback id [id] loads. */
    fun rowLiveData(id: Int): Pair<MutableLiveData<Any>, MutableLiveData<Any>> {
        // Ids 0 and 5 return one LiveData twice, which HomeLoadCallback reads as a row with no
        // done LiveData. Example: id 7 gives category5Movies and category5Done, and any id not
        // listed gives category9.
        return when (id) {
            0 -> topRowMovies to topRowMovies
            1 -> category10Movies to category10Done
            2 -> category11Movies to category11Done
            3 -> historyMovies to historyDone
            4 -> category2Movies to category2Error
            5 -> highlightMovies to highlightMovies
            6 -> category4Movies to category4Done
            7 -> category5Movies to category5Done
            8 -> category6Movies to category6Done
            9 -> category7Movies to category7Done
            10 -> category8Movies to category8Done
            else -> category9Movies to category9Done
        }
    }
}

/**
 * The answer of one HomeComponent request, posted to the LiveData of the row that [id] names.
 * The highlight (5) and top row (0) keep their last list on an error; the category 2 row shows the
 * error (its case 1 opens the error dialog); the others only end their loading.
 */
class HomeLoadCallback(val homeComponent: HomeComponent, val id: Int) : ResultObserver() {

    override fun onSuccess(data: Any) {
        // The row is looked up when each answer arrives, not when the callback is created.
        val (page, done) = homeComponent.rowLiveData(id)
        // postValue can be called off the main thread. Observers get the value on the main thread,
        // and only the last of several quick posts.
        page.postValue(data)
        // The category 2 row's done LiveData carries its error, so a success posts none.
        if (done !== page) done.postValue(if (id == 4) null else true)
    }

    override fun onError(error: Error) {
        val (page, done) = homeComponent.rowLiveData(id)
        // With ids 0 and 5 the pair holds one LiveData, so posting here would overwrite the list.
        // Nothing is posted and the last list stays.
        if (done === page) return
        // Example: id 4 posts the Error to category2Error, and id 9 posts false to category7Done.
        done.postValue(if (id == 4) error else false)
    }
}

/** The name the section listeners give the row callback. */
fun PageCallback(viewModels: HomeViewModels, id: Int): HomeLoadCallback = HomeLoadCallback(viewModels.homeComponent, id)

/**
 * HomeFragment's two view models as the home screen's helpers reach them through
 * `fragment.viewModel`: the rows come from its HomeComponent, the shared state (categories,
 * favourite categories, ads, the watch list) from the activity's MovieViewModel.
 */
class HomeViewModels(val fragment: HomeFragment) {
    // Read through on every access, so the wrapper keeps no view model of its own and always sees
    // the fragment's current ones.
    val homeComponent: HomeComponent
        get() = fragment.homeComponent
    val movieViewModel: MovieViewModel
        get() = fragment.movieViewModel

    // This is the same LiveData as highlightMovies.
    val latestItems: MutableLiveData<Any>
        get() = homeComponent.latestItems
    val categoryData
        get() = movieViewModel.categoryData
    val homeCategories
        get() = movieViewModel.homeCategories

    /** Banners are shown only while ads are not removed for this user. */
    val adEnabled: Boolean
        get() = movieViewModel.isAdDisabled.value != true

    // Makes the same request as HomeComponent.loadList, without its extra forwarding step.
    fun loadList(
        rankingType: Int,
        movieType: String,
        category: String,
        page: Int,
        limit: Int,
        callback: HomeLoadCallback
    ) = homeComponent.loadCategory(rankingType, movieType, category, page, limit, callback)

    // Forwarded unchanged to the activity's MovieViewModel.
    fun updateWatchList(movie: com.bribevex.base.api.model.ItemMovieData, watchLaterId: Int?) =
        movieViewModel.updateWatchList(movie, watchLaterId)

    fun deleteUserPlayList(playList: com.bribevex.base.api.model.PlayList) = movieViewModel.deleteUserPlayList(playList)
}
