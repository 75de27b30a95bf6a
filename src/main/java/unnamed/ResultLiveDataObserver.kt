/*
 * Routes a request's outcome into LiveData on the view model it was built with, and type picks
 * both the view model class and the field written. Type 0 targets MovieViewModel, 1
 * MovieFavoritesViewModel and any other value MovieDetailsViewModel; a view model of another class
 * makes the cast throw.
 */
package unnamed

import androidx.lifecycle.MutableLiveData
import com.bribevex.base.api.model.Error
import com.bribevex.base.api.model.MovieFavoriteData
import com.bribevex.base.api.model.SuccessResponse
import com.bribevex.base.datahandling.ResultObserver

class ResultLiveDataObserver(val viewModel: BaseViewModel, val type:Int) : ResultObserver() {

    /**
     * Reached only for type 0 and the fallback, since type 1 posts favorites directly; both write
     * to a field named movies.
     */
    fun postSuccess(response: SuccessResponse) {
        when(this.type){
            0->{
                viewModel as MovieViewModel
                viewModel.movies.postValue(response)
            }
            else->{
                viewModel as MovieDetailsViewModel
                viewModel.movies.postValue(response)
            }
        }
    }

    override fun onSuccess(result: Any) {
        when(this.type){
            0->{
                postSuccess(result as SuccessResponse)
            }
            1->{
                viewModel as MovieFavoritesViewModel
                viewModel.favorites.postValue(result as MovieFavoriteData)
            }
            else->{
                postSuccess(result as SuccessResponse)
            }
        }

    }

    override fun onError(error: Error) {
        when(this.type){
            0->{
                viewModel as MovieViewModel
                // Type 0 posts failures into searchResults, while the other types use loadState.
                viewModel.searchResults.postValue(error)
            }
            1->{
                viewModel as MovieFavoritesViewModel
                viewModel.loadState.postValue(error)
            }
            else->{
                viewModel as MovieDetailsViewModel
                viewModel.loadState.postValue(error)
            }
        }
    }
}

/**
 * A screen's view model fed by this observer's last kind: a request's answer (movies) and its
 * failure (loadState).
 */
open class MovieDetailsViewModel : BaseViewModel() {
    val movies = MutableLiveData<Any>()
    val loadState = MutableLiveData<Any>()
}
