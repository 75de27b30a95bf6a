/*
 * StoreRequestObserver fills these LiveData fields with postValue, so they may be set from any
 * thread while the store screen observes them. repository is another name for movieRepository.
 */
package unnamed

import androidx.lifecycle.MutableLiveData
import com.bribevex.base.api.model.FrameData

class StoreViewModel(val movieRepository: MovieRepository) : BaseViewModel() {

    val shopAvatars = MutableLiveData<Any>()

    val avatarList = MutableLiveData<Any>()

    val frames = MutableLiveData<List<*>>()

    val paidPrice = MutableLiveData<Any>()

    val purchaseError = MutableLiveData<Any>()

    /**
     * This is a plain field, not LiveData, so changing it notifies no observer.
     */
    var frame: FrameData? = null

    val repository: MovieRepository
        get() = movieRepository
}
