package unnamed

import androidx.lifecycle.MutableLiveData
import com.bribevex.base.api.model.FrameData

class MovieDetailViewModel(private val movieRepository: MovieRepository) : BaseViewModel() {

    val loadingLiveData = MutableLiveData<Boolean>()

    val errorLiveData = MutableLiveData<Throwable>()

    val frameLiveData = MutableLiveData<List<FrameData>>()

    val movieLiveData = MutableLiveData<Any>()

    val ratingLiveData = MutableLiveData<Any>()

    /**
     * This is a plain field, not LiveData, so changing it notifies no observer.
     */
    var frame: FrameData? = null
}
