/*
 * Takes the token produced by a finished token task and posts it through the main activity's view
 * model. The request's subscription is kept with the view model's other subscriptions.
 */
package unnamed

import com.bribevex.base.api.model.UserFcmTokenRequest
import com.bribevex.mainapp.main.MainActivity
import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.Task

/**
 * Receives the device's FCM token (kind 3: MainActivity's request at start) and sends it to the
 * backend (user/fcm-token); a failed token request sends nothing.
 */
class FcmTokenCompleteListener(val host: Any, val kind: Int) : OnCompleteListener<String> {
    override fun onComplete(task: Task<String>) {
        if (!task.isSuccessful) return
        val token = task.result ?: return
        // host must be a MainActivity, because kind is never consulted before this cast.
        val viewModel = (host as MainActivity).viewModel
        // The observer is given the view model so that it can report the request's result back to
        // it.
        viewModel.compositeDisposable.add(
            viewModel.movieRepository.postFcmToken(UserFcmTokenRequest(token)).subscribeWith(ViewModelResultObserver(viewModel, 12))
        )
    }
}
