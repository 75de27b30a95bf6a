package unnamed

import androidx.lifecycle.MutableLiveData
import com.bribevex.base.api.model.FrameData

class MovieDetailViewModel(val movieRepository: MovieRepository) : BaseViewModel() {

    val loadingLiveData = MutableLiveData<Any>()

    val errorLiveData = MutableLiveData<Any>()

    val frameLiveData = MutableLiveData<List<*>>()

    val movieLiveData = MutableLiveData<Any>()

    val ratingLiveData = MutableLiveData<Any>()

    /**
     * This is a plain field, not LiveData, so changing it notifies no observer.
     */
    var frame: FrameData? = null

    // The names LiveDataObserver posts under: the shop's avatars come to loadingLiveData, an
    // avatar list to errorLiveData, the frames to frameLiveData, a bought frame's price to
    // movieLiveData and a failed purchase's Error to ratingLiveData.
    val repository: MovieRepository
        get() = movieRepository
    val listLiveData: MutableLiveData<Any>
        get() = errorLiveData
    val extraListLiveData: MutableLiveData<List<*>>
        get() = frameLiveData
    val priceLiveData: MutableLiveData<Any>
        get() = movieLiveData
}
