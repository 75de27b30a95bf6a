/*
 * Reacts to ad SDK initialization by flagging it in the view model, starting the ad manager and,
 * when the consent dialog applies and has not been dismissed before, showing it with a fresh
 * listener. Dismissing the dialog records consent and clears the shared preference flag that gated
 * it, so later initializations skip the dialog.
 */
package unnamed

import com.applovin.sdk.AppLovinPrivacySettings
import com.applovin.sdk.AppLovinSdk
import com.applovin.sdk.AppLovinSdkConfiguration
import com.applovin.sdk.AppLovinUserService
import com.google.android.gms.cast.framework.CastStateListener
import com.bribevex.mainapp.main.MainActivity

class ConsentDialogListener(val activity: MainActivity) : CastStateListener, AppLovinSdk.SdkInitializationListener,
        AppLovinUserService.OnConsentDialogDismissListener {
    override fun onSdkInitialized(configuration: AppLovinSdkConfiguration) {
        activity.viewModel.sdkInitialized.setValue(true)
        val adManager = activity.ensureAdManager()
        adManager?.start()
        when (configuration.consentDialogState) {
            AppLovinSdkConfiguration.ConsentDialogState.APPLIES -> {
                // Defaults to true, so the dialog shows on first run; only onDismiss writes false.
                if (activity.viewModel.preferences.sharedPreferences.getBoolean("show_user_consent_dialog", true)) {
                    val userService = AppLovinSdk.getInstance(activity).userService
                    userService?.showConsentDialog(activity, ConsentDialogListener(activity))
                }
            }
            else -> {}
        }
    }

    override fun onDismiss() {
        AppLovinPrivacySettings.setHasUserConsent(true, activity)
        activity.viewModel.preferences.sharedPreferences.edit().putBoolean("show_user_consent_dialog", false).apply()
    }

    override fun onCastStateChanged(i: Int) {
        activity.viewModel
    }

}
