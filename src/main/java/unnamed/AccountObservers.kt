/*
 * Turns live-data values and request outcomes into screen updates for the profile, edit-profile
 * and change-password flows. Each observer takes a kind number fixed at construction, and that
 * number decides how the value is read, so one class serves several streams. The screen observers
 * write into the fragment's views and the activity's loader and dialogs. The two request observers
 * post a request's outcome into their view model's live data.
 */
package unnamed

import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.lifecycle.Observer
import com.bumptech.glide.Glide
import com.bribevex.R
import com.bribevex.base.api.model.CountryRestrictionData
import com.bribevex.base.api.model.Error
import com.bribevex.base.api.model.UserInfo
import com.bribevex.base.datahandling.ResultObserver
import com.bribevex.mainapp.main.editprofile.EditProfileFragment
import com.bribevex.mainapp.main.profile.ProfileFragment

/**
 * The profile screen's observers: kind 0 the country restriction (buy and cinema links), 1 the
 * user info, 2 the Error of a failed user-info request.
 */
class ProfileObserver(val fragment: ProfileFragment, val kind: Int) : Observer<Any?> {
    override fun onChanged(value: Any?) {
        // A value can arrive while the fragment has no view. Every kind then does nothing, so a
        // late value never touches a destroyed layout.
        val view = fragment.view ?: return
        when (kind) {
            0 -> {
                // This is a safe cast, so null or any other type hides both links.
                val data = value as? CountryRestrictionData
                // Each link entry shows only when the server gives its url.
                ViewUtils.setGone(view.findViewById<TextView>(R.id.button_buy_subscription), data?.buyUrl.isNullOrBlank())
                ViewUtils.setGone(view.findViewById<TextView>(R.id.button_wiwi_cinema), data?.cinemaDownloadUrl.isNullOrBlank())
            }
            1 -> {
                val user = value as UserInfo? ?: return
                // A log out shows the loader until the device's own user has arrived.
                fragment.mainActivity?.dismissLoading()
                view.findViewById<TextView>(R.id.tv_user_name).text = user.username ?: ""
                // Missing coins show as 0.
                view.findViewById<TextView>(R.id.tv_user_coin).text = (user.coins ?: 0).toString()
                Glide.with(fragment).load(user.avatarUrl).e(R.drawable.user_avatar_default)
                    .into(view.findViewById<ImageView>(R.id.img_user_avatar))
                val frame = view.findViewById<ImageView>(R.id.img_avatar_frame)
                // Clearing the drawable when there is no frame url keeps an earlier user's frame
                // from staying on screen after the user changes.
                if (user.avatarFrameUrl.isNullOrBlank()) {
                    frame.setImageDrawable(null)
                } else {
                    Glide.with(fragment).load(user.avatarFrameUrl).into(frame)
                }
                fragment.updateAuthButtons()
            }
            else -> {
                // Kind 2 and any other kind land here. Anything that is not an Error is ignored,
                // so in this branch the loader closes only together with an error dialog.
                val error = value as? Error ?: return
                fragment.mainActivity?.dismissLoading()
                fragment.mainActivity?.showErrorDialog(error)
            }
        }
    }
}

/**
 * The edit-profile screen's observers: kind 0 the user info, 1 an update's answer, 2 the loading
 * state, 3 an update's Error.
 */
class EditProfileObserver(val fragment: EditProfileFragment, val kind: Int) : Observer<Any?> {
    override fun onChanged(value: Any?) {
        when (kind) {
            0 -> {
                // Every new UserInfo overwrites the text fields, including the one fetched again
                // after a successful update, so unsaved edits are replaced.
                val user = value as UserInfo? ?: return
                val view = fragment.view ?: return
                view.findViewById<TextView>(R.id.user_id).text = user.userId?.toString() ?: ""
                view.findViewById<TextView>(R.id.user_account_name).text = user.accountName ?: ""
                view.findViewById<EditText>(R.id.edt_user_name).setText(user.username ?: "")
                view.findViewById<EditText>(R.id.edt_email).setText(user.email ?: "")
            }
            1 -> {
                // A null answer leaves the loader showing.
                if (value == null) return
                fragment.mainActivity?.dismissLoading()
                fragment.showSuccessDialog()
                // The profile and this screen show the new name once the user info is read again.
                fragment.mainViewModel.fetchUserInfo(ViewUtils.getAuthToken(fragment.requireContext()))
            }
            2 -> {
                // Only true shows the loader; false and null both dismiss it.
                if (value == true) fragment.mainActivity?.showLoading() else fragment.mainActivity?.dismissLoading()
            }
            else -> {
                val error = value as Error? ?: return
                fragment.mainActivity?.dismissLoading()
                fragment.mainActivity?.showErrorDialog(error)
            }
        }
    }
}

/** The change-password request's answer: success to changeResult, the Error to changeError. */
class ChangePasswordObserver(val viewModel: ChangePasswordViewModel, val kind: Int) : ResultObserver() {
    /**
     * postValue hands the value to the main thread, so this may run on any thread. Values posted
     * faster than they are delivered collapse to the last one.
     */
    override fun onSuccess(data: Any) {
        viewModel.changeResult.postValue(data)
    }

    override fun onError(error: Error) {
        viewModel.changeError.postValue(error)
    }
}

/** An edit-profile request's answer: mode 0 the profile update, 1 the user name. */
class ProfileRequestObserver(val viewModel: EditProfileViewModel, val mode: Int) : ResultObserver() {
    override fun onSuccess(data: Any) {
        // The loading state is cleared before the outcome on both paths, so the loader closes
        // whether the request succeeded or failed.
        viewModel.loadingState.postValue(false)
        viewModel.updateResult.postValue(data)
    }

    override fun onError(error: Error) {
        viewModel.loadingState.postValue(false)
        viewModel.errorState.postValue(error)
    }
}
