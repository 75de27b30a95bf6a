/*
 * Glue for the show-all screen: CategoryListener sends taps to the main activity and page requests
 * to the view model. The repository's answers reach MovieDataObserver, which posts them to the
 * view model's LiveData.
 */
package unnamed

import com.bribevex.base.api.model.Error
import com.bribevex.base.api.model.ItemMovieData
import com.bribevex.base.datahandling.ResultObserver
import com.bribevex.mainapp.main.showall.ShowAllFragment

/**
 * A show-all page: kind 0 posts a movie page to movieLiveData, kind 1 a history page to
 * pageLiveData; an error goes to loadingLiveData, which the screen shows.
 */
class MovieDataObserver(val viewModel: ShowAllViewModel, val kind: Int) : ResultObserver() {

    override fun onSuccess(data: Any) {
        when (kind) {
            // Kind 0 expects MovieData or null; any other type throws ClassCastException here.
            0 -> viewModel.movieLiveData.postValue(data as com.bribevex.base.api.model.MovieData?)
            else -> viewModel.pageLiveData.postValue(data)
        }
    }

    override fun onError(error: Error) {
        viewModel.loadingLiveData.postValue(error)
    }
}

/**
 * The show-all grid's listener: a tap opens the movie's preview sheet, and reaching the end of the
 * grid loads the next page of the screen's row. Variant 1 and 2 act the same.
 */
class CategoryListener(val fragment: ShowAllFragment, val variant: Int) : MovieSelectionListener {

    override fun onMovieSelected(item: ItemMovieData) {
        // Nothing happens while the fragment has no main activity.
        fragment.mainActivity?.showMovieDetail(item)
    }

    override fun loadPage(page: Int) {
        // The fragment's categoryLogicValue is passed as viewScreenType, which chooses the
        // repository call; the page number comes from the grid.
        fragment.movieViewModel.fetchMovies(fragment.movieType, fragment.categoryLogicValue, fragment.category, page, fragment.pageSize)
    }
}
