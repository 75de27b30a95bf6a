/*
 * Shows the edit-profile screen inside MainActivity and reacts to the shared movie view model and
 * a screen-specific edit-profile view model. onViewCreated stores the host activity, shows or
 * hides the account views by login state, gives each of the three buttons its own
 * EditProfileClickListener index, and observes user info plus the update result, loading and error
 * states. showSuccessDialog builds a notice dialog that only its OK button can close. The stored
 * activity is later used by onHiddenChanged.
 */
package com.bribevex.mainapp.main.editprofile

import android.app.Dialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.TextView

import com.bribevex.R
import com.bribevex.base.ui.BaseFragment
import com.bribevex.mainapp.main.MainActivity

import kotlinx.android.synthetic.main.fragment_edit_profile.*

import unnamed.ActionClickListener
import unnamed.EditProfileClickListener
import unnamed.EditProfileObserver
import unnamed.EditProfileViewModel
import unnamed.FragmentExtensions
import unnamed.FragmentLazyInitializer
import unnamed.MovieViewModel
import unnamed.ViewModelFactoryInitializer
import unnamed.ViewUtils

class EditProfileFragment : BaseFragment() {
    companion object {
        val TAG: String = EditProfileFragment::class.java.name
    }

    /**
     * Stays null until onViewCreated, so the ?. calls in onHiddenChanged do nothing if it runs
     * before the view exists.
     */
    var mainActivity: MainActivity? = null

    /**
     * LazyThreadSafetyMode.NONE takes no lock, so the first read must not race with another
     * thread.
     */
    val mainViewModelLazy: Lazy<Any?> = lazy(LazyThreadSafetyMode.NONE, FragmentLazyInitializer(this, 5))
    val editProfileViewModelLazy: Lazy<Any?> = lazy(
        LazyThreadSafetyMode.NONE,
        ViewModelFactoryInitializer(FragmentExtensions.fragmentScope(this), this, 4)
    )

    /**
     * Casts on every read, so it throws ClassCastException if the lazy yields another type.
     */
    val mainViewModel: MovieViewModel
        get() = mainViewModelLazy.value as MovieViewModel

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.fragment_edit_profile, container, false)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        // Reads isHidden, which after super matches the hidden argument.
        if (!isHidden) {
            mainActivity?.setBottomNavVisible(true)
            mainActivity?.currentFragmentTag = TAG
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // A hard cast, so it throws if the host is not a MainActivity.
        mainActivity = activity as MainActivity
        mainActivity?.setBottomNavVisible(true)
        // All three account views get the same flag, the negation of isLoggedIn().
        ViewUtils.setGone(block_user_login, !mainViewModel.isLoggedIn())
        ViewUtils.setGone(account_name_title, !mainViewModel.isLoggedIn())
        ViewUtils.setGone(user_account_name, !mainViewModel.isLoggedIn())

        button_back.setOnClickListener(EditProfileClickListener(this, 0))

        button_copy_id.setOnClickListener(EditProfileClickListener(this, 1))

        button_update.setOnClickListener(EditProfileClickListener(this, 2))

        // Observing with viewLifecycleOwner drops these observers when the view is destroyed, so a
        // recreated view does not add a second set.
        mainViewModel.userInfo.observe(viewLifecycleOwner, EditProfileObserver(this, 0))
        (editProfileViewModelLazy.value as EditProfileViewModel).updateResult.observe(viewLifecycleOwner, EditProfileObserver(this, 1))
        (editProfileViewModelLazy.value as EditProfileViewModel).loadingState.observe(viewLifecycleOwner, EditProfileObserver(this, 2))
        (editProfileViewModelLazy.value as EditProfileViewModel).errorState.observe(viewLifecycleOwner, EditProfileObserver(this, 3))
    }

    fun showSuccessDialog() {
        // Show success dialog
        val successDialog = Dialog(requireContext())
        // Must come before setContentView, or the window feature request fails.
        successDialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        // Makes the window background transparent so only the notice layout is drawn.
        successDialog.window?.setBackgroundDrawableResource(android.R.color.transparent)
        successDialog.setContentView(R.layout.dialog_notice)
        // The ?. skips a view the layout does not contain rather than throwing.
        successDialog.findViewById<TextView>(R.id.title)?.text = getString(R.string.success_title)
        successDialog.findViewById<TextView>(R.id.description)?.text = getString(R.string.update_profile_success)
        successDialog.findViewById<TextView>(R.id.ok_button)?.text = getString(R.string.ok)
        // With this off, back presses and outside taps do not dismiss the dialog, leaving the OK
        // button's listener as the only way out.
        successDialog.setCancelable(false)
        successDialog.findViewById<TextView>(R.id.ok_button)?.setOnClickListener(ActionClickListener(14, successDialog, this))
        successDialog.show()
    }
}
