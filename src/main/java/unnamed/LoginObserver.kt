package unnamed

import androidx.lifecycle.Observer
import com.bribevex.base.api.model.Error
import com.bribevex.mainapp.main.login.LoginFragment

class LoginObserver<T>(
    private val view: LoginFragment,
    private val rv: Int
) : Observer<T> {
    override fun onChanged(t: T) {
        // rv 0 expects a Boolean value and any other rv expects an Error. Both branches hide the
        // loading indicator first.
        when (rv) {
            0 -> {
                t.let {
                    val io = it as Boolean?
                    LoginFragment.apply {
                        view.mainActivity?.dismissLoading()
                        // Only true pops the back stack. False or null leaves the screen in place.
                        if (io == true) {
                            view.mainActivity?.supportFragmentManager?.popBackStack()
                        }
                    }
                }
            }
            else -> {
                t.let {
                    val io = it as Error?
                    LoginFragment.apply {
                        view.mainActivity?.dismissLoading()
                        if (io != null) {
                            view.mainActivity?.showErrorDialog(io)
                        }
                    }
                }
            }
        }
    }

}
