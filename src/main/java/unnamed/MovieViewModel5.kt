package unnamed

import androidx.lifecycle.MutableLiveData

class MovieViewModel5 internal constructor(
    private val movieRepository: MovieRepository
) : BaseViewModel() {

    /**
     * Both are untyped, so observers must cast what they receive.
     */
    val movies = MutableLiveData<Any>()
    val loadState = MutableLiveData<Any>()

}
