package unnamed

import androidx.lifecycle.MutableLiveData
import com.bribevex.base.api.model.Error
import com.bribevex.base.api.model.ForgotPasswordRequest
import com.bribevex.base.datahandling.ResultObserver

class MovieViewModel5 internal constructor(
    private val movieRepository: MovieRepository
) : BaseViewModel() {

    /**
     * Both are untyped, so observers must cast what they receive.
     */
    val movies = MutableLiveData<Any>()
    val loadState = MutableLiveData<Any>()

    /**
     * Asks the server to mail a reset link. loadState is true while the request runs, then false;
     * a failure posts the server's Error there instead, and a success posts the answer to movies.
     */
    fun resetPassword(email: String) {
        loadState.value = true
        compositeDisposable.add(
            movieRepository.forgotPassword(ForgotPasswordRequest(email)).subscribeWith(ResetPasswordObserver(this))
        )
    }

    class ResetPasswordObserver(val viewModel: MovieViewModel5) : ResultObserver() {
        override fun onSuccess(data: Any) {
            viewModel.loadState.postValue(false)
            viewModel.movies.postValue(data)
        }

        override fun onError(error: Error) {
            viewModel.loadState.postValue(error)
        }
    }
}
