/*
 * Lets the login screen react to observed values. A true login result pops the screen off the back
 * stack, and an error value is shown in the activity's error dialog. The value is cast according
 * to kind, so a value of another type throws ClassCastException.
 */
package unnamed

import androidx.lifecycle.Observer
import com.bribevex.base.api.model.Error
import com.bribevex.mainapp.main.login.LoginFragment

class LoginObserver<T>(
    private val fragment: LoginFragment,
    private val kind: Int
) : Observer<T> {
    override fun onChanged(t: T) {
        // kind 0 expects a Boolean value and any other kind expects an Error. Both branches hide the
        // loading indicator first.
        when (kind) {
            0 -> {
                t.let {
                    val loggedIn = it as Boolean?
                    LoginFragment.apply {
                        fragment.mainActivity?.dismissLoading()
                        // A false or null result only dismisses loading, which leaves the user on
                        // the login screen.
                        if (loggedIn == true) {
                            fragment.mainActivity?.supportFragmentManager?.popBackStack()
                        }
                    }
                }
            }
            else -> {
                t.let {
                    val error = it as Error?
                    LoginFragment.apply {
                        fragment.mainActivity?.dismissLoading()
                        // A null error only dismisses loading.
                        if (error != null) {
                            fragment.mainActivity?.showErrorDialog(error)
                        }
                    }
                }
            }
        }
    }

}
