/*
 * Supplies the WebView clients for the app's own pages. Only a MainActivity host gets its cookies
 * synced after each page load.
 */
package unnamed

import android.webkit.WebChromeClient
import android.webkit.WebView
import android.webkit.WebViewClient
import com.bribevex.mainapp.main.MainActivity

/**
 * The client of the app's own web pages (DMCA, privacy policy) and of MainActivity's cookie page:
 * pages open inside the WebView, and once the cookie page has loaded its cookie and user agent
 * are stored for the API (MainActivity.syncCookies).
 */
class PolicyWebViewClient(val host: Any?, val index: Int) : WebViewClient() {

    /**
     * Without a host, no page load syncs anything.
     */
    constructor(index: Int) : this(null, index)

    /**
     * Returning false lets this WebView load every link itself instead of handing it to another
     * app.
     */
    override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean = false

    override fun onPageFinished(view: WebView, url: String) {
        super.onPageFinished(view, url)
        if (host is MainActivity) {
            MainActivity.syncCookies(host, url)
        }
    }
}

/** The chrome client of those pages and of the iframe player: the WebView's own handling. */
class PolicyWebChromeClient(val host: Any, val index: Int) : WebChromeClient()
