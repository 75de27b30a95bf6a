/*
 * Keeps an embedded player's WebView on the video URL's host and its subdomains. Both navigation
 * callbacks return true for any other host, which stops that load. The error callback shows the
 * activity's error label only when the failing URL is exactly the video URL.
 */
package unnamed

import android.app.Activity
import android.net.Uri
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.TextView
import com.bribevex.R

/**
 * The iframe player's client: the page stays on the video's site, so navigations to other hosts
 * (pop-ups and redirects of the embed) are not followed; a failed main page shows the error label.
 */
class IframeWebViewClient(val videoUrl: String, val activity: Activity) : WebViewClient() {

    /**
     * Null when the video URL has no host, and then isVideoHost rejects every URL, so no
     * navigation is followed.
     */
    private val videoHost: String? = Uri.parse(videoUrl).host

    override fun shouldOverrideUrlLoading(view: WebView, request: WebResourceRequest): Boolean {
        return !isVideoHost(request.url)
    }

    @Deprecated("Deprecated in Java")
    override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
        return !isVideoHost(Uri.parse(url))
    }

    override fun onReceivedError(view: WebView, errorCode: Int, description: String?, failingUrl: String?) {
        super.onReceivedError(view, errorCode, description, failingUrl)
        if (failingUrl == videoUrl) {
            activity.findViewById<TextView>(R.id.tv_error_load_video)?.visibility = android.view.View.VISIBLE
        }
    }

    private fun isVideoHost(uri: Uri): Boolean {
        val host = uri.host ?: return false
        // The leading dot keeps look-alike hosts out: with video host h, both h and cdn.h match
        // but xh does not. A URL without a host, such as about:blank, is rejected.
        return videoHost != null && (host == videoHost || host.endsWith(".$videoHost"))
    }
}
