/*
 * Handles clicks on the edit-profile screen, with the behaviour fixed by kind at construction. The
 * save path reads the form straight from the fragment's view and compares it with the UserInfo
 * held in the profile view model. It sends a request only when something has changed. Accounts
 * with an account ID send a full profile update, and others only set a user name. Each request
 * goes through applySchedulers, is subscribed with a ProfileRequestObserver, and its disposable is
 * added to the edit view model's compositeDisposable.
 */
package unnamed

import com.bribevex.R
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.view.View
import android.widget.EditText
import android.widget.TextView
import android.widget.Toast
import com.bribevex.base.api.model.SetUserNameRequest
import com.bribevex.base.api.model.UserInfo
import com.bribevex.base.api.model.UserUpdateProfileRequest
import com.bribevex.base.datahandling.retrofitResponseToResult
import com.bribevex.mainapp.main.editprofile.EditProfileFragment

class EditProfileClickListener(
    private val fragment: EditProfileFragment,
    private val kind: Int
) : View.OnClickListener {
    override fun onClick(v: View?) {
        // kind 0 goes back, 1 copies the shown user ID, and any other value saves the profile.
        when (kind) {
            0 -> {
                EditProfileFragment.apply {
                    // Nothing happens if the fragment has no mainActivity.
                    fragment.mainActivity?.supportFragmentManager?.popBackStack()
                }
            }
            1 -> {
                EditProfileFragment.apply {
                    // If there is no context or no clipboard service, both the copy and the toast
                    // are skipped.
                    val clipboard: ClipboardManager? =
                        fragment.context?.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager?
                    if (clipboard != null) {
                        // The copied text is whatever the user_id TextView shows at the moment of
                        // the click.
                        val clip =
                            ClipData.newPlainText(
                                "ID",
                                fragment.requireView().findViewById<TextView>(R.id.user_id).text
                            )
                        clipboard.setPrimaryClip(clip)
                        Toast.makeText(fragment.context, "ID Copied to Clipboard!", Toast.LENGTH_SHORT)
                            .show()
                    }
                }
            }
            else -> {
                EditProfileFragment.apply {
                    // hasAccountId decides between the full profile update and the request that
                    // only sets the name.
                    if (fragment.getProfileViewModel().hasAccountId) {
                        // A blank name or a blank password ends the save silently, with no message
                        // and no request.
                        if (fragment.requireView().findViewById<EditText>(R.id.edt_user_name).text.isNullOrBlank() || fragment.requireView().findViewById<EditText>(R.id.edt_password).text.isNullOrBlank()) {
                        } else {
                            val user = (fragment.getProfileViewModel().userInfo.value as UserInfo?)
                            // A request is sent only if the name or email differs from the stored
                            // user, and a missing user compares as empty strings. For example,
                            // typing "bob" before any user has loaded counts as a change. A
                            // changed password alone does not send anything.
                            if (fragment.requireView()
                                    .findViewById<EditText>(R.id.edt_user_name).text.toString() != (user?.username ?: "")
                                || fragment.requireView()
                                    .findViewById<EditText>(R.id.edt_email).text.toString() != ((fragment.getProfileViewModel().userInfo.value as UserInfo?)?.email
                                    ?: "")
                            ) {
                                // Loading is shown before the request is subscribed, so it is
                                // visible while the call runs.
                                fragment.mainActivity?.showLoading()
                                val editViewModel = fragment.editViewModel.value
                                // The arguments are in the order user name, email, password, each
                                // read from its EditText.
                                val request = UserUpdateProfileRequest(
                                    fragment.requireView()
                                        .findViewById<EditText>(R.id.edt_user_name).text.toString(),
                                    fragment.requireView()
                                        .findViewById<EditText>(R.id.edt_email).text.toString(),
                                    fragment.requireView()
                                        .findViewById<EditText>(R.id.edt_password).text.toString()
                                )
                                val remoteDataSource = editViewModel.movieRepository.remoteDataSource
                                // The 0 given to ProfileRequestObserver marks this as the profile
                                // update. The name-only path below passes 1.
                                val observer = applySchedulers(
                                    remoteDataSource.schedulers,
                                    remoteDataSource.movieApi.userUpdateProfile(request).retrofitResponseToResult()
                                ).subscribeWith(ProfileRequestObserver(editViewModel, 0))
                                // Adding the subscription to compositeDisposable puts it in the
                                // edit view model's disposable set.
                                editViewModel.compositeDisposable.add(observer)
                            }
                        }
                    } else {
                        // Without an account ID only the name is checked. A blank name ends the
                        // save silently.
                        if (fragment.requireView().findViewById<EditText>(R.id.edt_user_name).text.toString()
                                .isNullOrBlank()
                        ) {

                        } else {
                            val user = (fragment.getProfileViewModel().userInfo.value as UserInfo?)
                            // Only the name is compared here, because email is not sent on this
                            // path.
                            if (fragment.requireView()
                                    .findViewById<EditText>(R.id.edt_user_name).text.toString() != (user?.username
                                    ?: "")
                            ) {
                                fragment.mainActivity?.showLoading()
                                val editViewModel = fragment.editViewModel.value
                                // SetUserNameRequest carries just the typed name.
                                val request = SetUserNameRequest(
                                    fragment.requireView()
                                        .findViewById<EditText>(R.id.edt_user_name).text.toString()
                                )
                                val remoteDataSource = editViewModel.movieRepository.remoteDataSource
                                val observer = applySchedulers(
                                    remoteDataSource.schedulers,
                                    remoteDataSource.movieApi.setUserName(request).retrofitResponseToResult()
                                ).subscribeWith(ProfileRequestObserver(editViewModel, 1))
                                editViewModel.compositeDisposable.add(observer)
                            }
                        }
                    }
                }
            }
        }
    }
}
