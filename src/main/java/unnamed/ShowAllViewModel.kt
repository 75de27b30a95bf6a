/*
 * The show-all screen's view model: fetchMovies turns a screen type into one repository request,
 * and MovieDataObserver posts its answer to movieLiveData, pageLiveData or loadingLiveData.
 */
package unnamed

import androidx.lifecycle.MutableLiveData
import com.bribevex.base.api.model.MovieData

/** The show-all screen's view model: one row type, paged. */
class ShowAllViewModel(
    val movieRepository: MovieRepository,
    db: LocalDataSource
) : BaseViewModel() {

    /**
     * movieLiveData gets ranking, latest and default pages; pageLiveData gets only history pages;
     * loadingLiveData gets the errors of both.
     */
    val movieLiveData = MutableLiveData<MovieData?>()
    val pageLiveData = MutableLiveData<Any?>()
    val loadingLiveData = MutableLiveData<Any?>()

    /**
     * viewScreenType picks the repository call: the home row's ranking type, so the screen lists
     * what the row showed; unknown types get the top ranking. Type 7 (history) ignores movieType and category and reports through observer case 1.
     * All other types use case 0. Each subscription is added to disposables.
     */
    fun fetchMovies(movieType: String, viewScreenType: Int, category: String, page: Int, limit: Int) {
        // Types 1, 2, 3, 5, 6 and 8 all call fetchRanking and pass viewScreenType on, so the
        // repository can tell the rankings apart. Type 4 calls fetchLatestMovies. Any type not
        // listed, 0 included, calls fetchMovies with movieType and category.
        when (viewScreenType) {
            3 -> {
                disposables.add(movieRepository.fetchRanking(viewScreenType, movieType, category, page, limit).subscribeWith(MovieDataObserver(this, 0)))
            }
            4 -> {
                disposables.add(movieRepository.fetchLatestMovies(movieType, category, page, limit).subscribeWith(MovieDataObserver(this, 0)))
            }
            5 -> {
                disposables.add(movieRepository.fetchRanking(viewScreenType, movieType, category, page, limit).subscribeWith(MovieDataObserver(this, 0)))
            }
            1, 2, 6 -> {
                disposables.add(movieRepository.fetchRanking(viewScreenType, movieType, category, page, limit).subscribeWith(MovieDataObserver(this, 0)))
            }
            7 -> {
                // Example: viewScreenType 7 with page 2 and limit 20 calls fetchMovieHistory(2,
                // 20), and the result reaches pageLiveData untyped.
                disposables.add(movieRepository.fetchMovieHistory(page, limit).subscribeWith(MovieDataObserver(this, 1)))
            }
            8 -> {
                disposables.add(movieRepository.fetchRanking(viewScreenType, movieType, category, page, limit).subscribeWith(MovieDataObserver(this, 0)))
            }
            else -> {
                disposables.add(movieRepository.fetchMovies(movieType, category, page, limit).subscribeWith(MovieDataObserver(this, 0)))
            }
        }
    }
}
