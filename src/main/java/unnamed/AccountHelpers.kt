/*
 * Small adapters between the account and store screens and MainActivity. They include fixed tag
 * lookups on the fragments' companions, accessors that return each fragment's view models, a
 * loader switch driven by a request state, and HTML-to-styled-text conversion. None of them keep
 * state; each one reads from or forwards to the object it extends.
 */
package unnamed

import android.content.Context
import android.text.Spanned
import com.bribevex.base.api.model.Error
import com.bribevex.mainapp.main.MainActivity
import com.bribevex.mainapp.main.changepassword.ChangePasswordFragment
import com.bribevex.mainapp.main.dmca.DMCAFragment
import com.bribevex.mainapp.main.editprofile.EditProfileFragment
import com.bribevex.mainapp.main.forgotpassword.ForgotPasswordFragment
import com.bribevex.mainapp.main.login.LoginFragment
import com.bribevex.mainapp.main.privacypolicy.PrivacyPolicyFragment
import com.bribevex.mainapp.main.profile.ProfileFragment
import com.bribevex.mainapp.main.store.StoreFragment

/** HTML text from the app config (bold, links, line breaks) as styled text for a TextView. */
fun String.toDisplayText(): Spanned = ViewUtils.fromHtml(this)

/**
 * A request's state as a screen's loader shows it: true shows the loader; anything else hides
 * it, and a server Error is shown in the error dialog.
 */
fun MainActivity.showLoading(state: Any?) {
    // Only Boolean true shows the loader; false, null or any other value hides it, so a finished
    // result object dismisses the loader without showing an error.
    when (state) {
        true -> showLoading()
        is Error -> {
            dismissLoading()
            showErrorDialog(state)
        }
        else -> dismissLoading()
    }
}

// The tags MainActivity.navigateToFragment files the account and store screens under.
fun LoginFragment.Companion.fragmentTag(): String = TAG
fun ProfileFragment.Companion.fragmentTag(): String = TAG
/**
 * loginTag and tag return the same TAG as fragmentTag, so any of the three files the screen under
 * one name.
 */
fun ProfileFragment.Companion.loginTag(): String = TAG
fun ProfileFragment.Companion.tag(): String = TAG
fun EditProfileFragment.Companion.fragmentTag(): String = TAG
/**
 * These two fragments keep their tag under other names, fragTag and FRAGMENT_TAG, so the lookup
 * differs while the use is the same.
 */
fun ChangePasswordFragment.Companion.fragmentTag(): String = fragTag
fun ForgotPasswordFragment.Companion.fragmentTag(): String = FRAGMENT_TAG
fun StoreFragment.Companion.fragmentTag(): String = TAG
fun DMCAFragment.Companion.fragmentTag(): String = TAG
fun PrivacyPolicyFragment.Companion.fragmentTag(): String = TAG

/** The activity's view model, which holds the user the profile shows. */
fun ProfileFragment.getAccountViewModel(): MovieViewModel = accountViewModel

/** The user being edited is the activity's. */
fun EditProfileFragment.getProfileViewModel(): MovieViewModel = mainViewModel

/** The edit-profile scope's view model, which sends the update. */
val EditProfileFragment.editViewModel: Lazy<EditProfileViewModel>
    get() = lazyOf(editProfileViewModelLazy.value as EditProfileViewModel)

/** The change-password scope's view model, which sends the change. */
val ChangePasswordFragment.changePasswordViewModel: Lazy<ChangePasswordViewModel>
    get() = lazyOf(changePasswordViewModelLazy.value as ChangePasswordViewModel)

fun ForgotPasswordFragment.navigateBack() {
    // With no activity attached, mainActivity is null and nothing happens; otherwise the
    // activity's own back handling runs.
    mainActivity?.onBackPressed()
}

/** The device id that MovieViewModel.fetchUserInfo asks the user-info of. */
fun userInfoParams(context: Context): String = ViewUtils.getAuthToken(context)

/** The value itself; a null one fails with a NullPointerException naming the expression. */
fun <T> checkNotNullExpression(value: T?, expression: String): T = value ?: throw NullPointerException(expression)
