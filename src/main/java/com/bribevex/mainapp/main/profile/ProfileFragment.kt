/*
 * Builds the profile screen. onViewCreated gives every button a ProfileClickHandler, told apart
 * only by an index. It sets the auth buttons from the current login state, observes three LiveData
 * streams on the account view model and asks that model for user info using the stored auth token.
 * onHiddenChanged runs the same fetch each time the fragment becomes visible again, so the info is
 * refreshed whenever the screen is shown. updateAuthButtons calls requireView(), so it may only
 * run while the fragment has a view.
 */
package com.bribevex.mainapp.main.profile

import android.app.Dialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.bribevex.R
import com.bribevex.base.ui.BaseFragment
import com.bribevex.mainapp.main.MainActivity
import kotlin.LazyThreadSafetyMode
import unnamed.FragmentLazyInitializer
import unnamed.MovieViewModel
import unnamed.ProfileClickHandler
import unnamed.ProfileObserver
import unnamed.ViewModelFactoryInitializer
import unnamed.ViewUtils
import unnamed.scopeOf
import unnamed.setCurrentFragmentTag

class ProfileFragment : BaseFragment() {

    var mainActivity: MainActivity? = null
    /**
     * Both lazies use LazyThreadSafetyMode.NONE. Their values are built on first read without
     * locking and must only be read from one thread, here the main thread.
     */
    val accountViewModelLazy = lazy(LazyThreadSafetyMode.NONE, FragmentLazyInitializer(this, 12))
    val profileScopeViewModelLazy = lazy(LazyThreadSafetyMode.NONE, ViewModelFactoryInitializer(scopeOf(this), this, 9))
    var dialog: Dialog? = null

    /**
     * Casts on every read, and throws ClassCastException if the lazy produced another type.
     */
    val accountViewModel: MovieViewModel
        get() = accountViewModelLazy.value as MovieViewModel

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_profile, container, false)

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        // After super, isHidden matches the hidden argument, so this branch runs only when the
        // fragment becomes visible. It registers the fragment as current in MainActivity, shows
        // the bottom nav and refetches user info.
        if (!isHidden) {
            mainActivity?.setCurrentFragmentTag(TAG)
            mainActivity?.setBottomNavVisible(true)
            accountViewModel.fetchUserInfo(ViewUtils.getAuthToken(requireContext()))
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The cast throws if the host is not a MainActivity, so the following ?. calls always
        // reach the activity.
        this.mainActivity = activity as MainActivity
        this.mainActivity?.setBottomNavVisible(true)
        // Fourteen buttons each get this fragment and a distinct index from 0 to 13, and the index
        // alone tells the handlers apart.
        requireView().findViewById<ImageView>(R.id.button_back).setOnClickListener(ProfileClickHandler(this, 0))
        requireView().findViewById<TextView>(R.id.button_avatar_frame).setOnClickListener(ProfileClickHandler(this, 5))
        requireView().findViewById<TextView>(R.id.button_buy_subscription).setOnClickListener(ProfileClickHandler(this, 6))
        requireView().findViewById<TextView>(R.id.button_wiwi_cinema).setOnClickListener(ProfileClickHandler(this, 7))
        requireView().findViewById<TextView>(R.id.button_chat_with_us).setOnClickListener(ProfileClickHandler(this, 8))
        requireView().findViewById<TextView>(R.id.button_join_with_us).setOnClickListener(ProfileClickHandler(this, 9))
        requireView().findViewById<TextView>(R.id.button_dmca).setOnClickListener(ProfileClickHandler(this, 10))
        requireView().findViewById<TextView>(R.id.button_privacy).setOnClickListener(ProfileClickHandler(this, 11))
        // Runs once at view creation, so the buttons first reflect isLoggedIn() as it stands
        // before any user info arrives.
        updateAuthButtons()
        requireView().findViewById<TextView>(R.id.button_login).setOnClickListener(ProfileClickHandler(this, 12))
        requireView().findViewById<TextView>(R.id.button_forgot_password).setOnClickListener(ProfileClickHandler(this, 13))
        requireView().findViewById<TextView>(R.id.button_register).setOnClickListener(ProfileClickHandler(this, 1))
        requireView().findViewById<TextView>(R.id.button_edit_profile).setOnClickListener(ProfileClickHandler(this, 2))
        requireView().findViewById<TextView>(R.id.button_change_password).setOnClickListener(ProfileClickHandler(this, 3))
        requireView().findViewById<TextView>(R.id.button_logout).setOnClickListener(ProfileClickHandler(this, 4))
        requireView().findViewById<TextView>(R.id.app_version).text = getString(R.string.version_name, "3.5")
        // The observers are bound to viewLifecycleOwner. They are removed when the view is
        // destroyed and registered anew on the next onViewCreated, so they never stack up.
        accountViewModel.countryRestriction.observe(viewLifecycleOwner, ProfileObserver(this, 0))
        accountViewModel.userInfo.observe(viewLifecycleOwner, ProfileObserver(this, 1))
        accountViewModel.userInfoError.observe(viewLifecycleOwner, ProfileObserver(this, 2))
        // The first fetch is issued only after all three observers exist, so its result or error
        // reaches them.
        accountViewModel.fetchUserInfo(ViewUtils.getAuthToken(requireContext()))
    }

    fun updateAuthButtons() {
        // The login, forgot-password and register buttons receive isLoggedIn() as the flag.
        // Change-password and logout receive its negation, so the two groups always get opposite
        // flags. The edit-profile button is left unchanged here.
        ViewUtils.setGone(requireView().findViewById<TextView>(R.id.button_login), accountViewModel.isLoggedIn())
        ViewUtils.setGone(requireView().findViewById<TextView>(R.id.button_forgot_password), accountViewModel.isLoggedIn())
        ViewUtils.setGone(requireView().findViewById<TextView>(R.id.button_register), accountViewModel.isLoggedIn())
        ViewUtils.setGone(requireView().findViewById<TextView>(R.id.button_change_password), !accountViewModel.isLoggedIn())
        ViewUtils.setGone(requireView().findViewById<TextView>(R.id.button_logout), !accountViewModel.isLoggedIn())
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    companion object {
        val TAG: String = ProfileFragment::class.java.name
    }
}
