/*
 * Shows a screen with a title, a back button and a WebView that loads a hosted DMCA page. It
 * reuses the privacy-policy layout and fills in the title and page when the view is created.
 */
package com.bribevex.mainapp.main.dmca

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
import unnamed.FragmentLazyInitializer
import unnamed.PolicyWebChromeClient
import unnamed.PolicyWebViewClient

class DMCAFragment : BaseFragment() {

    private var mainActivity: MainActivity? = null
    private val viewModelLazy = lazy(LazyThreadSafetyMode.NONE, FragmentLazyInitializer(this, 3))

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // The privacy-policy layout is reused, and its title text is replaced in onViewCreated.
        return inflater.inflate(R.layout.fragment_privacy_policy, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The unchecked cast throws if the fragment is hosted by any activity other than
        // MainActivity.
        mainActivity = activity as MainActivity
        mainActivity?.setBottomNavVisible(true)
        requireView().findViewById<TextView>(R.id.screen_title).text =
            getString(R.string.dmca_title)
        requireView().findViewById<ImageView>(R.id.button_back).setOnClickListener {
            // Back removes this screen by popping the parent manager's back stack rather than
            // closing the activity.
            parentFragmentManager.popBackStack()
        }

        requireView().findViewById<WebView>(R.id.webview).also { webView ->
            val webSettings = webView.settings
            // Scripts and DOM storage are switched on, and zoom controls off, before the page is
            // loaded, so they apply to the first load.
            webSettings.javaScriptEnabled = true
            webSettings.allowContentAccess = true
            webSettings.domStorageEnabled = true
            webSettings.builtInZoomControls = false
            webView.webViewClient = PolicyWebViewClient(0)
            webView.webChromeClient = PolicyWebChromeClient(this, 3)
            webView.loadUrl("https://streaming.example/digital-millennium-copyright.html")
        }

    }

    companion object {
        /**
         * The fully qualified class name serves as this screen's tag.
         */
        val TAG: String = DMCAFragment::class.java.name
    }
}
