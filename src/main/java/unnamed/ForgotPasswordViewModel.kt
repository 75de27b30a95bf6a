/*
 * Sends a password-reset request through the repository and reports progress and outcome as
 * LiveData. A nested observer turns the request's result into posts on those holders.
 */
package unnamed

import androidx.lifecycle.MutableLiveData
import com.bribevex.base.api.model.Error
import com.bribevex.base.api.model.ForgotPasswordRequest
import com.bribevex.base.datahandling.ResultObserver

class ForgotPasswordViewModel internal constructor(
    private val movieRepository: MovieRepository
) : BaseViewModel() {

    /**
     * Both are untyped, so observers must cast what they receive.
     */
    val resetResult = MutableLiveData<Any>()
    val loadState = MutableLiveData<Any>()

    /**
     * Asks the server to mail a reset link. loadState is true while the request runs, then false;
     * a failure posts the server's Error there instead, and a success posts the answer to resetResult.
     */
    fun resetPassword(email: String) {
        // This uses setValue, so resetPassword must run on the main thread. The observer later
        // uses postValue instead.
        loadState.value = true
        compositeDisposable.add(
            movieRepository.forgotPassword(ForgotPasswordRequest(email)).subscribeWith(ResetPasswordObserver(this))
        )
    }

    class ResetPasswordObserver(val viewModel: ForgotPasswordViewModel) : ResultObserver() {
        override fun onSuccess(data: Any) {
            viewModel.loadState.postValue(false)
            viewModel.resetResult.postValue(data)
        }

        override fun onError(error: Error) {
            // On failure resetResult is left unchanged, so loadState observers must tell an Error
            // apart from a Boolean.
            viewModel.loadState.postValue(error)
        }
    }
}
