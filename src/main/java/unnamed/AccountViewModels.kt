/*
 * Three view models, each over one MovieRepository. The two with live data hold an update's
 * outcome between the request observers that post it and the screens that read it.
 */
package unnamed

import androidx.lifecycle.MutableLiveData

/**
 * The profile's own view model (a Koin single beside the activity's MovieViewModel); the profile
 * screens read the user through the activity's MovieViewModel.
 */
class ProfileViewModel(val movieRepository: MovieRepository) : BaseViewModel()

/**
 * The edit-profile scope's view model: EditProfileClickListener sends the update through its
 * repository, and ProfileRequestObserver posts the outcome here.
 */
class EditProfileViewModel(val movieRepository: MovieRepository) : BaseViewModel() {
    /** The server's answer to a name or profile update. */
    val updateResult = MutableLiveData<Any>()
    /** False once an update request has finished. */
    val loadingState = MutableLiveData<Boolean>()
    /** The server's Error when an update failed. */
    val errorState = MutableLiveData<Any>()
}

/**
 * The change-password scope's view model: ChangePasswordObserver posts the server's success
 * answer to changeResult and its Error to changeError.
 */
class ChangePasswordViewModel(val movieRepository: MovieRepository) : BaseViewModel() {
    /**
     * Holds whatever the server answered, typed Any, so readers cast it themselves.
     */
    val changeResult = MutableLiveData<Any>()
    /**
     * Holds the Error of a failed change.
     */
    val changeError = MutableLiveData<Any>()
}
