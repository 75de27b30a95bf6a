/*
 * Plays the URL passed in the key_movie_url extra inside a full-screen WebView, keeping the screen
 * on and hiding the system bars. onCreate configures and loads the WebView only when that URL is
 * present. The lifecycle callbacks forward pause, resume and destroy to the WebView. Back presses
 * are intercepted by a confirmation dialog that is built on first use and cached in dialog until
 * one of its buttons clears it.
 */
package com.bribevex.mainapp.main.ifameplayer

import android.app.Dialog
import android.os.Bundle
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.webkit.WebSettings
import androidx.appcompat.app.AppCompatActivity
import com.bribevex.R
import kotlinx.android.synthetic.main.activity_ifame_player.*
import kotlinx.android.synthetic.main.dialog_confirm.*
import org.koin.androidx.viewmodel.ext.android.viewModel
import unnamed.IframeWebViewClient
import unnamed.MovieViewModel
import unnamed.PolicyWebChromeClient
import unnamed.goneIf

class IframePlayerActivity : AppCompatActivity() {
    private val viewModel: MovieViewModel by viewModel()
    /**
     * Non-null while a confirmation dialog exists. Both the cancel and ok handlers reset it to
     * null, so the next back press builds a fresh dialog.
     */
    var dialog: Dialog? = null
    companion object {
        val TAG = IframePlayerActivity::class.java.name
    }

    override fun onBackPressed() {
        // If the dialog was dismissed without its buttons, for example by the back key while it is
        // showing, dialog stays set and the same instance is shown again.
        if (dialog == null) {
            dialog = Dialog(this)
            dialog?.requestWindowFeature(Window.FEATURE_NO_TITLE)
            dialog?.window?.setBackgroundDrawableResource(android.R.color.transparent)
            dialog?.setContentView(R.layout.dialog_confirm)
            dialog?.title?.text = getString(R.string.confirm_title)
            dialog?.description?.text = getString(R.string.confirm_out_description)
            dialog?.btn_cancel?.setOnClickListener {
                dialog?.dismiss()
                dialog = null
            }
            dialog?.btn_ok?.setOnClickListener {
                // Passes the confirmed press to the activity's back dispatcher, then dismisses and
                // forgets the dialog.
                onBackPressedDispatcher.onBackPressed()
                dialog?.dismiss()
                dialog = null
            }
        }
        dialog?.show()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Window features and flags are set before setContentView, because
        // supportRequestWindowFeature must be called before content is added.
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE)
        window.setFlags(
            WindowManager.LayoutParams.FLAG_FULLSCREEN,
            WindowManager.LayoutParams.FLAG_FULLSCREEN
        )
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        setContentView(R.layout.activity_ifame_player)
        val videoUrl = intent.getStringExtra("key_movie_url")
        // A null or blank URL makes the code call goneIf(false) on the error text and return
        // early, so no WebView settings, clients or load are applied.
        if (videoUrl.isNullOrBlank()) {
            tv_error_load_video.goneIf(false)
            return
        }
        // JavaScript and DOM storage are enabled for the embedded page, while pages loaded from
        // file URLs may not read other file or cross-origin content.
        webview_video.settings.setJavaScriptEnabled(true)
        webview_video.settings.setAllowContentAccess(true)
        webview_video.settings.setAllowFileAccess(true)
        webview_video.settings.setAllowFileAccessFromFileURLs(false)
        webview_video.settings.setAllowUniversalAccessFromFileURLs(false)
        webview_video.settings.setDomStorageEnabled(true)
        webview_video.settings.setUseWideViewPort(true)
        webview_video.settings.setLoadWithOverviewMode(true)
        webview_video.settings.setCacheMode(WebSettings.LOAD_DEFAULT)
        webview_video.setWebViewClient(
            IframeWebViewClient(
                videoUrl!!,
                this
            )
        )
        webview_video.webChromeClient =
            PolicyWebChromeClient(this,4)
        webview_video.loadUrl(videoUrl)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Destroys the WebView after super, including when onCreate returned early without loading
        // anything.
        webview_video.destroy()
    }

    override fun onPause() {
        super.onPause()
        webview_video.onPause()
    }

    override fun onResume() {
        super.onResume()
        webview_video.onResume()
    }

    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)
        // The immersive flags are reapplied each time the window regains focus, such as after the
        // confirmation dialog closes.
        if (hasFocus) {
            window.decorView.systemUiVisibility =
                View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY or View.SYSTEM_UI_FLAG_FULLSCREEN or
                        View.SYSTEM_UI_FLAG_LAYOUT_STABLE or View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION or
                        View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
        }
    }

}
