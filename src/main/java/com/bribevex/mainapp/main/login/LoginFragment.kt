/*
 * Shows one screen for both login and registration, using the login_type argument to choose the
 * title, description, fields and button. Both buttons send trimmed field text to the
 * activity-shared MovieViewModel. That view model's loginSuccess and loginError LiveData are
 * observed through LoginObserver. Because the view model outlives this view, onDestroyView swaps
 * in fresh LiveData, so a result from an earlier visit is not delivered again when the screen is
 * recreated.
 */
package com.bribevex.mainapp.main.login

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import com.google.firebase.analytics.FirebaseAnalytics
import com.bribevex.R
import com.bribevex.base.api.model.AppConfigData
import com.bribevex.base.ui.BaseFragment
import com.bribevex.mainapp.main.MainActivity
import kotlinx.android.synthetic.main.fragment_login.*
import org.koin.androidx.viewmodel.ext.android.sharedViewModel
import unnamed.LoginObserver
import unnamed.MovieViewModel
import unnamed.a
import unnamed.gone
import unnamed.goneIf
import unnamed.toDisplayText
import unnamed.visible

class LoginFragment : BaseFragment() {
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_login, container, false)
    }


    companion object {
        val TAG = LoginFragment::class.java.name
    }

    var mainActivity: MainActivity? = null
    private val viewModel: MovieViewModel by sharedViewModel()
    override fun onDestroyView() {
        super.onDestroyView()
        // Replaced rather than cleared, because LiveData hands its last value to each new
        // observer. The next onViewCreated subscribes to these new instances.
        viewModel.loginSuccess = MutableLiveData()
        viewModel.loginError = MutableLiveData()
    }


    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        // Runs when a show/hide transaction reveals this fragment, restoring the bottom bar and
        // recording TAG as current.
        if (isHidden == false) {
            mainActivity?.setBottomNavVisible(true)
            mainActivity?.currentFragmentTag = TAG
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Passes the login_type argument to a, defaulting to "open_login" here, while the layout
        // logic below defaults to "type_login".
        FirebaseAnalytics.getInstance(requireContext())
            .a(arguments?.getString("login_type") ?: "open_login", null)
        // The as cast throws if the host activity is not MainActivity.
        mainActivity = getActivity() as MainActivity
        mainActivity?.setBottomNavVisible(true)
        // A missing argument means login mode. Only "type_login" selects the login title and
        // description, and any other value selects the register ones.
        val loginType = arguments?.getString("login_type") ?: "type_login"
        val screenTitle = if (loginType == "type_login") getString(R.string.login_title) else getString(
            R.string.register_title
        )
        if (loginType == "type_login") {
            // Config text, when appConfig holds a value with a non-null loginDesc, overrides the
            // string resource. A null value casts to null and falls back.
            val loginDesc = (viewModel.appConfig.value as AppConfigData?)?.loginDesc ?: getString(R.string.login_description)
            tv_login_description.visible()
            tv_login_description.text = loginDesc.toDisplayText()
            tv_register_description.gone()
        }
        else {
            val registerDesc = (viewModel.appConfig.value as AppConfigData?)?.registerDesc ?: getString(R.string.register_description)
            tv_login_description.gone()
            tv_register_description.visible()
            tv_register_description.text = registerDesc.toDisplayText()
        }
        screen_title.text = screenTitle
        button_back.setOnClickListener {
            mainActivity?.onBackPressed()
        }
        // With "type_register", btn_login is hidden and the email field, its description, the
        // reconfirm field and btn_register show, and "type_login" gives the reverse. Any other
        // value hides neither button.
        btn_login.goneIf(loginType == "type_register")
        btn_login.setOnClickListener {
            viewModel.login(
                edt_username.text.toString().trim(),
                edt_password.text.toString().trim()
            )
        }

        edt_email.goneIf(loginType == "type_login")
        tv_email_desc.goneIf(loginType == "type_login")
        btn_register.goneIf(loginType == "type_login")
        edt_reconfirm_password.goneIf(loginType == "type_login")
        btn_register.setOnClickListener {
            // Sends email, username, password and the confirmation in that order. Comparing the
            // two passwords is left to the view model.
            viewModel.register(
                edt_email.text.toString().trim(),
                edt_username.text.toString().trim(),
                edt_password.text.toString().trim(),
                edt_reconfirm_password.text.toString().trim()
            )
        }
        // A finished login or register posts true to the first and the server's Error to the
        // second.
        viewModel.loginSuccess.observe(viewLifecycleOwner, LoginObserver(this, 0))
        viewModel.loginError.observe(viewLifecycleOwner, LoginObserver(this, 1))
    }
}
