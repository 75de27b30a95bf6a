/*
 * Shows a password-reset screen inside MainActivity. The reset button sends the trimmed email to
 * ForgotPasswordViewModel.resetPassword. Observers on that view model's resetResult and loadState
 * then close the screen and drive the activity's loading indicator. The host must be MainActivity,
 * because onViewCreated casts the activity and keeps it for the back button, the observers and
 * onHiddenChanged.
 */
package com.bribevex.mainapp.main.forgotpassword

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.Observer
import com.bribevex.R
import com.bribevex.base.ui.BaseFragment
import com.bribevex.mainapp.main.MainActivity
import kotlinx.android.synthetic.main.fragment_forgot_password.*
import org.koin.androidx.viewmodel.ext.android.sharedViewModel
import org.koin.androidx.viewmodel.ext.android.viewModel
import unnamed.MovieViewModel
import unnamed.ForgotPasswordViewModel
import unnamed.showLoading

class ForgotPasswordFragment : BaseFragment() {
    var mainActivity: MainActivity? = null
    private val mainViewModel: MovieViewModel by sharedViewModel()
    /**
     * Scoped to this fragment, unlike mainViewModel, which sharedViewModel ties to the host
     * activity and so outlives this screen.
     */
    private val viewModel: ForgotPasswordViewModel by viewModel()
    companion object{
        val FRAGMENT_TAG = ForgotPasswordFragment::class.java.name
        // The getter always returns FRAGMENT_TAG, the fully qualified class name.
        val TAG: String
            get() = FRAGMENT_TAG
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_forgot_password, container, false)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        // Runs when a show/hide transaction reveals this fragment again, restoring the bottom bar
        // and recording this fragment as the activity's current one.
        if (isHidden == false) {
            mainActivity?.setBottomNavVisible(true)
            mainActivity?.currentFragmentTag = FRAGMENT_TAG
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The as cast throws if the host activity is not MainActivity.
        mainActivity = getActivity() as MainActivity
        mainActivity?.setBottomNavVisible(true)

        button_back.setOnClickListener {
            mainActivity?.onBackPressed()
        }
        btn_reset_password.setOnClickListener {
            viewModel.resetPassword(
                edt_email.text.toString().trim()
            )
        }
        // Any non-null result closes the screen through back, and null leaves it open. Both
        // observers use viewLifecycleOwner, so they are removed when the view is destroyed.
        viewModel.resetResult.observe(viewLifecycleOwner, Observer {
            if (it != null) {
                mainActivity?.onBackPressed()
            }
        })
        viewModel.loadState.observe(viewLifecycleOwner, Observer {
            mainActivity?.showLoading(it)
        })
    }

}
