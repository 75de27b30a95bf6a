/*
 * One click listener class serves the profile screen's buttons, with caseId picking the action.
 * Most cases open another screen through mainActivity.navigateToFragment or open an outside link.
 * Case 4 shows a logout confirmation dialog, 14 dismisses it, and every id from 15 up logs the
 * user out. The dialog is cached on the fragment, and its two buttons get handlers of this same
 * class with ids 14 and 15, so confirming comes back into this method. Links open through
 * safedkStartActivity.
 */
package unnamed

import android.app.Dialog
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.view.Window
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.safedk.android.utils.Logger
import com.bribevex.R
import com.bribevex.base.api.model.CountryRestrictionData
import com.bribevex.mainapp.main.changepassword.ChangePasswordFragment
import com.bribevex.mainapp.main.dmca.DMCAFragment
import com.bribevex.mainapp.main.editprofile.EditProfileFragment
import com.bribevex.mainapp.main.forgotpassword.ForgotPasswordFragment
import com.bribevex.mainapp.main.login.LoginFragment
import com.bribevex.mainapp.main.privacypolicy.PrivacyPolicyFragment
import com.bribevex.mainapp.main.profile.ProfileFragment
import com.bribevex.mainapp.main.store.StoreFragment

class ProfileClickHandler(
    val fragment: ProfileFragment,
    val caseId: Int
) : View.OnClickListener {

    override fun onClick(v: View?) {
        when (caseId) {
            // Returns to the previous back-stack entry. This does nothing when mainActivity is
            // null.
            0 -> fragment.mainActivity?.supportFragmentManager?.popBackStack()
            1 -> {
                val args = Bundle()
                // The same LoginFragment class serves both register and login, and the login_type
                // argument tells them apart (case 12 passes "type_login").
                args.putString("login_type", "type_register")
                val register = LoginFragment().apply { arguments = args }
                fragment.mainActivity?.navigateToFragment(LoginFragment.fragmentTag(), register, true)
            }
            2 -> fragment.mainActivity?.navigateToFragment(EditProfileFragment.fragmentTag(), null, true)
            3 -> fragment.mainActivity?.navigateToFragment(ChangePasswordFragment.fragmentTag(), null, true)
            4 -> {
                // The logout confirmation dialog is built once and reused
                if (fragment.dialog == null) {
                    fragment.dialog = Dialog(fragment.requireContext())
                    fragment.dialog?.requestWindowFeature(Window.FEATURE_NO_TITLE)
                    fragment.dialog?.window?.setBackgroundDrawableResource(android.R.color.transparent)
                    fragment.dialog?.setContentView(R.layout.dialog_confirm)
                    fragment.dialog?.findViewById<TextView?>(R.id.description)?.text =
                        fragment.getString(R.string.logout_description)
                    fragment.dialog?.findViewById<TextView?>(R.id.btn_cancel)
                        ?.setOnClickListener(ProfileClickHandler(fragment, 14))
                    fragment.dialog?.findViewById<TextView?>(R.id.btn_ok)
                        ?.setOnClickListener(ProfileClickHandler(fragment, 15))
                }
                fragment.dialog?.show()
            }
            5 -> fragment.mainActivity?.navigateToFragment(StoreFragment.fragmentTag(), null, true)
            6 -> {
                // The LiveData value is null until data has arrived, and then the tap does
                // nothing. A null buyUrl is also ignored.
                val accountOption: CountryRestrictionData? =
                    fragment.getAccountViewModel().countryRestrictionData.value
                if (accountOption != null) {
                    accountOption.buyUrl?.let { url ->
                        val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
                        // The new-task flag lets the link open in its own task.
                        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                        safedkStartActivity(fragment, intent)
                    }
                }
            }
            7 -> {
                val accountOption: CountryRestrictionData? =
                    fragment.getAccountViewModel().countryRestrictionData.value
                if (accountOption != null) {
                    // The same path as case 6, using cinemaDownloadUrl instead of buyUrl.
                    accountOption.cinemaDownloadUrl?.let { url ->
                        val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
                        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                        safedkStartActivity(fragment, intent)
                    }
                }
            }
            8 -> {
                // Opens a fixed support link.
                val intent = Intent(Intent.ACTION_VIEW, Uri.parse("http://messenger.example/support.page"))
                intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                safedkStartActivity(fragment, intent)
            }
            9 -> {
                val intent = Intent(
                    Intent.ACTION_VIEW,
                    Uri.parse("https://social.example/groups/support-community")
                )
                intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                safedkStartActivity(fragment, intent)
            }
            10 -> fragment.mainActivity?.navigateToFragment(DMCAFragment.fragmentTag(), null, true)
            11 -> fragment.mainActivity?.navigateToFragment(PrivacyPolicyFragment.fragmentTag(), null, true)
            12 -> {
                val args = Bundle()
                args.putString("login_type", "type_login")
                val login = LoginFragment().apply { arguments = args }
                fragment.mainActivity?.navigateToFragment(LoginFragment.fragmentTag(), login, true)
            }
            13 -> fragment.mainActivity?.navigateToFragment(ForgotPasswordFragment.fragmentTag(), null, true)
            // The cancel button closes the dialog and leaves the login state unchanged.
            14 -> fragment.dialog?.dismiss()
            else -> {
                // Logout: clear the stored user state and reload
                fragment.dialog?.dismiss()
                fragment.mainActivity?.showLoading()
                val accountSubViewModel = fragment.getAccountViewModel()
                val appPreferences = accountSubViewModel.appPreferences
                // The user id is reset to 0 and the username to "".
                appPreferences.setUserId(0)
                appPreferences.setUsername("")
                val sharedPreferences = appPreferences.sharedPreferences
                // Each flag is written with its own edit().apply(), and each apply saves in the
                // background without waiting.
                sharedPreferences.edit().putBoolean("is_login", false).apply()
                sharedPreferences.edit().putBoolean("user_subscribe_category_topics_done", false).apply()
                sharedPreferences.edit().putBoolean("user_subscribe_movie_topics_done", false).apply()
                // The flag is set before fetchUserInfo is called, so it is already true when that
                // call starts.
                accountSubViewModel.loggedOut = true
                accountSubViewModel.fetchUserInfo(userInfoParams(accountSubViewModel.context))
            }
        }
    }

    companion object {
        @JvmStatic
        fun safedkStartActivity(fragment: Fragment, intent: Intent?) {
            Logger.d("SafeDK-Special|SafeDK: Call> Landroidx/fragment/app/Fragment;->startActivity(Landroid/content/Intent;)V")
            if (intent == null) {
                return
            }
            fragment.startActivity(intent)
        }
    }
}
