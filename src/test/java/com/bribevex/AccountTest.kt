/*
 * Robolectric tests of the account screens. Each test launches the main activity on a new device
 * id, so the test backend gives it its own guest user. A test drives the UI by typing into fields
 * and clicking buttons through small Fragment helpers. It then polls with awaitMain until the
 * app's answer arrives, and checks the result both on screen and in the data the backend stores.
 * Koin is stopped after every test.
 */
package com.bribevex

import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.bribevex.base.api.model.PlayList
import com.bribevex.mainapp.main.MainActivity
import com.bribevex.mainapp.main.changepassword.ChangePasswordFragment
import com.bribevex.mainapp.main.editprofile.EditProfileFragment
import com.bribevex.mainapp.main.forgotpassword.ForgotPasswordFragment
import com.bribevex.mainapp.main.login.LoginFragment
import com.bribevex.mainapp.main.profile.ProfileFragment
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.RobolectricTestRunner

/** Account jobs (issue 13), reached from the profile screen as the app opens it. */
@RunWith(RobolectricTestRunner::class)
class AccountTest {
    /**
     * Reading the lazy server starts the backend once and sets the URL properties before any
     * activity of this class is built.
     */
    companion object {
        @BeforeClass
        @JvmStatic
        fun startBackend() {
            TestBackend.server
        }
    }

    @After
    fun tearDown() {
        // Clears the global Koin context between tests, so no definitions or instances carry over
        // into the next test.
        stopKoin()
    }

    /**
     * Nanosecond time modulo one billion keeps names short, at most nine digits after "u", for
     * example "u123456789".
     */
    private fun unique() = "u${System.nanoTime() % 1_000_000_000}"

    private fun MainActivity.screen(tag: String): Fragment? = supportFragmentManager.findFragmentByTag(tag)

    /**
     * Reads the app's stored login flag directly; it counts as false when it was never written.
     */
    private fun MainActivity.isLoggedIn() = viewModel.appPreferences.preferences.getBoolean("is_login", false)

    /**
     * These helpers look views up through requireView, which throws while the fragment has no view
     * yet, so callers wait for view != null first.
     */
    private fun Fragment.type(id: Int, text: String) = requireView().findViewById<EditText>(id).setText(text)

    private fun Fragment.tap(id: Int) = requireView().findViewById<View>(id).performClick()

    private fun Fragment.shown(id: Int) = requireView().findViewById<View>(id).visibility == View.VISIBLE

    private fun Fragment.text(id: Int) = requireView().findViewById<TextView>(id).text.toString()

    /** An account made on the stand-in, as another device would have registered it. */
    private fun account(password: String = "secret1", email: String? = null): stubs.backend.User =
        backend { newUser(unique(), password, "Name", email) }

    /** Profile, log in button, name and password, log in. */
    private fun MainActivity.logIn(profile: ProfileFragment, name: String, password: String): LoginFragment {
        profile.tap(R.id.button_login)
        // The login screen appears only once the main looper has run the fragment transaction, so
        // the test waits for its view before typing.
        awaitMain { screen(LoginFragment.TAG)?.view != null }
        val login = screen(LoginFragment.TAG) as LoginFragment
        login.type(R.id.edt_username, name)
        login.type(R.id.edt_password, password)
        login.tap(R.id.btn_login)
        // Returns right after the tap; callers await the outcome themselves.
        return login
    }

    @Test
    fun registerStoresTheLoginAndShowsTheAccount() {
        val activity = launchOnNewDevice().get()
        val profile = activity.openProfile()
        val name = unique()
        profile.tap(R.id.button_register)
        awaitMain { activity.screen(LoginFragment.TAG)?.view != null }
        val register = activity.screen(LoginFragment.TAG) as LoginFragment
        // Register opens the same LoginFragment, and its shown register button tells the register
        // mode apart.
        assertTrue(register.shown(R.id.btn_register))
        register.type(R.id.edt_email, "$name@mail.test")
        register.type(R.id.edt_username, name)
        register.type(R.id.edt_password, "secret1")
        register.type(R.id.edt_reconfirm_password, "secret1")
        register.tap(R.id.btn_register)

        // Waits on both the stored flag and the shown name, so the profile has refreshed before
        // the server user is read.
        awaitMain { activity.isLoggedIn() && profile.text(R.id.tv_user_name) == name }
        val user = activity.serverUser()
        assertEquals(name, user.accountName)
        assertEquals("$name@mail.test", user.email)
        assertTrue(profile.shown(R.id.button_logout))
        assertTrue(!profile.shown(R.id.button_login))
    }

    @Test
    fun logInStoresTheLoginAndReloadsTheUsersData() {
        val account = account()
        val listName = "List ${unique()}"
        // The play list is added before launch, so it can appear only if logging in reloads the
        // user's lists.
        backend { account.playLists.add(newId() to listName) }
        val activity = launchOnNewDevice().get()
        val profile = activity.openProfile()
        activity.logIn(profile, account.accountName!!, "secret1")

        // The login screen must also close: isVisible != true holds for a hidden fragment and for
        // a removed one, whose lookup gives null.
        awaitMain { activity.isLoggedIn() && activity.screen(LoginFragment.TAG)?.isVisible != true }
        // The stored user id switches from the device's guest to the account.
        assertEquals(account.id, activity.viewModel.getUserId())
        // The user's play lists are read again for the account (the view model keeps them,
        // after "ALL", in userPlayLists).
        awaitMain {
            (activity.viewModel.userPlayLists.value as List<*>?)?.any { (it as PlayList).playListName == listName } == true
        }
        awaitMain { profile.text(R.id.tv_user_name) == account.userName }
        assertTrue(profile.shown(R.id.button_change_password))
    }

    @Test
    fun wrongPasswordShowsTheServersError() {
        val account = account()
        val activity = launchOnNewDevice().get()
        val profile = activity.openProfile()
        activity.logIn(profile, account.accountName!!, "wrong-password")

        // The dialog shows the server's error text as sent, the login flag stays false and the
        // login screen stays open.
        awaitMain { latestDialogText() == "Wrong account name or password" }
        assertTrue(!activity.isLoggedIn())
        assertTrue(activity.screen(LoginFragment.TAG)!!.isVisible)
    }

    @Test
    fun logOutClearsTheLoginAndFallsBackToTheDeviceUser() {
        val account = account()
        val activity = launchOnNewDevice().get()
        val profile = activity.openProfile()
        // Read before logging in, while the stored user is still the device's guest.
        val guest = activity.serverUser()
        activity.logIn(profile, account.accountName!!, "secret1")
        awaitMain { activity.isLoggedIn() && profile.text(R.id.tv_user_name) == account.userName && profile.isVisible }

        profile.tap(R.id.button_logout)
        // Confirms the logout dialog through its OK button on the latest dialog shown.
        org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById<View>(R.id.btn_ok).performClick()

        // Logging out restores the guest's id instead of leaving no user.
        awaitMain { !activity.isLoggedIn() && activity.viewModel.getUserId() == guest.id }
        awaitMain { profile.text(R.id.tv_user_name) == guest.userName }
        assertTrue(profile.shown(R.id.button_login))
        assertTrue(!profile.shown(R.id.button_logout))
    }

    @Test
    fun forgotPasswordAsksTheServerAndReturns() {
        val email = "${unique()}@mail.test"
        // Only the address matters here; the account's name and password are not used.
        account(email = email)
        val activity = launchOnNewDevice().get()
        val profile = activity.openProfile()
        profile.tap(R.id.button_forgot_password)
        awaitMain { activity.screen(ForgotPasswordFragment.TAG)?.view != null }
        val forgot = activity.screen(ForgotPasswordFragment.TAG)!!

        // An address no account has: the server's error, and the screen stays.
        forgot.type(R.id.edt_email, "nobody-${unique()}@mail.test")
        forgot.tap(R.id.btn_reset_password)
        awaitMain { latestDialogText() == "No account has this email" }
        assertTrue(forgot.isVisible)

        forgot.type(R.id.edt_email, email)
        forgot.tap(R.id.btn_reset_password)
        // Success closes the forgot screen and returns to the profile.
        awaitMain { activity.screen(ForgotPasswordFragment.TAG)?.isVisible != true && profile.isVisible }
    }

    @Test
    fun changePasswordSetsTheNewPassword() {
        val account = account()
        val activity = launchOnNewDevice().get()
        val profile = activity.openProfile()
        activity.logIn(profile, account.accountName!!, "secret1")
        awaitMain { activity.isLoggedIn() && profile.isVisible && profile.shown(R.id.button_change_password) }

        profile.tap(R.id.button_change_password)
        awaitMain { activity.screen(ChangePasswordFragment.TAG)?.view != null }
        val change = activity.screen(ChangePasswordFragment.TAG)!!
        change.type(R.id.edt_current_password, "secret1")
        change.type(R.id.edt_new_password, "better2")
        change.type(R.id.edt_reconfirm_new_password, "better2")
        change.tap(R.id.btn_change_password)

        // The password is checked in the backend first, then the success dialog is awaited.
        awaitMain { backend { account.password } == "better2" }
        awaitMain { latestDialogText() == activity.getString(R.string.change_password_success) }
    }

    @Test
    fun changePasswordWithABlankFieldSendsNothing() {
        val account = account()
        val activity = launchOnNewDevice().get()
        val profile = activity.openProfile()
        activity.logIn(profile, account.accountName!!, "secret1")
        awaitMain { activity.isLoggedIn() && profile.isVisible && profile.shown(R.id.button_change_password) }

        profile.tap(R.id.button_change_password)
        awaitMain { activity.screen(ChangePasswordFragment.TAG)?.view != null }
        val change = activity.screen(ChangePasswordFragment.TAG)!!
        change.type(R.id.edt_current_password, "secret1")
        change.type(R.id.edt_new_password, "better2")
        // Spaces only, so the reconfirm field counts as blank and the form must not send.
        change.type(R.id.edt_reconfirm_new_password, "  ")
        change.tap(R.id.btn_change_password)

        // Give a request time to arrive: none may.
        val until = System.currentTimeMillis() + 1500
        // Used here as a 1.5 s wait that keeps running the main looper, so any request the tap
        // started would have time to arrive.
        awaitMain { System.currentTimeMillis() > until }
        // The unchanged password and the still open screen show that no request arrived and no
        // success path ran.
        assertEquals("secret1", backend { account.password })
        assertTrue(change.isVisible)
    }

    @Test
    fun profileShowsTheUserWithCoinsAndTheMenuOfAGuest() {
        val activity = launchOnNewDevice().get()
        val profile = activity.openProfile()
        val user = activity.serverUser()

        // Compared with the backend's user, so the profile shows the server's data and not
        // defaults.
        assertEquals(user.userName, profile.text(R.id.tv_user_name))
        assertEquals(user.coins.toString(), profile.text(R.id.tv_user_coin))
        // A guest may log in, register or reset a password; the account entries are hidden.
        assertTrue(profile.shown(R.id.button_login) && profile.shown(R.id.button_register) && profile.shown(R.id.button_forgot_password))
        assertTrue(!profile.shown(R.id.button_logout) && !profile.shown(R.id.button_change_password))
        assertTrue(profile.shown(R.id.button_avatar_frame) && profile.shown(R.id.button_dmca) && profile.shown(R.id.button_privacy))
        // The buy link shows once the country answer, which gives its url, has arrived.
        awaitMain { profile.shown(R.id.button_buy_subscription) }
    }

    @Test
    fun editProfileSetsTheUserName() {
        val activity = launchOnNewDevice().get()
        val profile = activity.openProfile()
        val user = activity.serverUser()
        profile.tap(R.id.button_edit_profile)
        awaitMain { activity.screen(EditProfileFragment.TAG)?.view != null }
        val edit = activity.screen(EditProfileFragment.TAG)!!
        // The filled id field shows that the edit screen has loaded the user, so typing cannot be
        // overwritten by a late load.
        awaitMain { edit.text(R.id.user_id) == user.id.toString() }

        val name = "Neo ${unique()}"
        edit.type(R.id.edt_user_name, name)
        edit.tap(R.id.button_update)

        // The backend change, the success dialog and the profile's new name are awaited in that
        // order.
        awaitMain { backend { user.userName } == name }
        awaitMain { latestDialogText() == activity.getString(R.string.update_profile_success) }
        awaitMain { profile.text(R.id.tv_user_name) == name }
    }
}
