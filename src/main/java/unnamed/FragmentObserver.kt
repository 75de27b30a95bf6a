/*
 * A single LiveData Observer whose behaviour depends on kind. Kind 0 handles a password-change
 * response and kind 1 a password-change error; both first dismiss the loading indicator, then show
 * a notice dialog or an error dialog. Any other kind drives the splash screen, which stays visible
 * for at least 3000 ms from fragment.startTime before moving on to the home screen.
 */
package unnamed

import android.app.Dialog
import android.view.View
import android.view.Window
import android.widget.TextView
import androidx.lifecycle.Observer
import com.bribevex.R
import com.bribevex.base.api.model.Error
import com.bribevex.base.api.model.SuccessResponse
import com.bribevex.base.ui.BaseFragment
import com.bribevex.mainapp.main.changepassword.ChangePasswordFragment
import com.bribevex.mainapp.main.splash.SplashFragment

class FragmentObserver(val fragment: BaseFragment, val kind: Int) : Observer<Any?> {
    override fun onChanged(o: Any?) {
        when (kind) {
            0 -> {
                // These casts throw if kind does not match the fragment's type and the value's
                // type.
                fragment as ChangePasswordFragment
                o as SuccessResponse
                fragment.mainActivity?.dismissLoading()
                // Only an explicit true shows the dialog; false or null just hides the loading
                // indicator.
                if (o.success == true) {
                    val dialog = Dialog(fragment.requireContext())
                    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
                    // The transparent window background leaves only the dialog_notice layout's own
                    // shape visible.
                    dialog.window?.setBackgroundDrawableResource(android.R.color.transparent)
                    dialog.setContentView(R.layout.dialog_notice)
                    dialog.findViewById<TextView>(R.id.title)?.text = fragment.getString(R.string.success_title)
                    dialog.findViewById<TextView>(R.id.description)?.text = fragment.getString(R.string.change_password_success)
                    dialog.findViewById<TextView>(R.id.ok_button)?.text = fragment.getString(R.string.ok)
                    // The dialog cannot be cancelled, so it closes only through the OK button,
                    // handled by ActionClickListener mode 9 with the dialog and the fragment.
                    dialog.setCancelable(false)
                    dialog.findViewById<TextView>(R.id.ok_button)?.setOnClickListener(ActionClickListener(9, dialog, fragment))
                    dialog.show()
                }
            }
            1 -> {
                fragment as ChangePasswordFragment
                val error = o as Error?
                fragment.mainActivity?.dismissLoading()
                // A null error only dismisses the loading indicator.
                if (error != null) {
                    fragment.mainActivity?.showErrorDialog(error)
                }
            }
            else -> {
                fragment as SplashFragment
                // The Boolean value itself is never read; any emission triggers the timing check.
                o as Boolean?
                val elapsed = System.currentTimeMillis() - fragment.startTime
                // Example: startTime 1200 ms ago gives elapsed 1200, and the runnable is posted
                // 1800 ms later. If elapsed is 3000 or more, the home screen is shown at once.
                if (elapsed >= 3000) {
                    fragment.mainActivity?.showHomeFragment()
                } else {
                    // Looks the view up in the fragment's view cache first
                    val center = R.id.center
                    var view = fragment.viewCache[center]
                    if (view == null) {
                        view = fragment.view?.findViewById<View>(center)
                        if (view != null) {
                            // Only a non-null view is cached, so a missing view is looked up again
                            // on the next emission.
                            fragment.viewCache[center] = view
                        }
                    }
                    // Throws if the view has no child with id center. The delay is always positive
                    // because this branch runs only when elapsed is under 3000.
                    view!!.postDelayed(DispatchRunnable(fragment, 7), 3000 - elapsed)
                }
            }
        }
    }
}
