/*
 * Shows the privacy policy page in a WebView. It must be hosted by MainActivity. onCreateView
 * inflates the layout. onViewCreated then shows the bottom navigation, sets the title, gives the
 * back button a ClickDispatcher and configures and loads the WebView.
 */
package com.bribevex.mainapp.main.privacypolicy

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.ImageView
import android.widget.TextView
import com.bribevex.R
import com.bribevex.base.ui.BaseFragment
import com.bribevex.mainapp.main.MainActivity
import kotlin.LazyThreadSafetyMode
import unnamed.ClickDispatcher
import unnamed.FragmentLazyInitializer
import unnamed.PolicyWebChromeClient
import unnamed.PolicyWebViewClient

class PrivacyPolicyFragment : BaseFragment() {

    var mainActivity: MainActivity? = null
    val deferredValue = lazy(LazyThreadSafetyMode.NONE, FragmentLazyInitializer(this, 11))

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_privacy_policy, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The cast throws if the host is not a MainActivity or there is no activity, so
        // mainActivity is never null after this line.
        this.mainActivity = activity as MainActivity
        this.mainActivity?.setBottomNavVisible(true)
        requireView().findViewById<TextView>(R.id.screen_title).text = getString(R.string.privacy_policy_title)
        requireView().findViewById<ImageView>(R.id.button_back).setOnClickListener(ClickDispatcher(this, 11))

        requireView().findViewById<WebView>(R.id.webview).apply {
            // JavaScript and DOM storage are switched on, so the page can run its scripts and use
            // web storage. Built-in zoom controls are turned off.
            settings.apply {
                javaScriptEnabled = true
                allowContentAccess = true
                domStorageEnabled = true
                builtInZoomControls = false
            }
            // Both clients are assigned before loadUrl, so they already handle the first page load
            // and its callbacks.
            webViewClient = PolicyWebViewClient(1)
            webChromeClient = PolicyWebChromeClient(this@PrivacyPolicyFragment, 5)
            loadUrl("https://www.movieapp.example/privacy-policy.html")
        }
    }

    companion object {
        /**
         * Uses the fully qualified class name, so the tag includes the package.
         */
        val TAG: String = PrivacyPolicyFragment::class.java.name
    }
}
