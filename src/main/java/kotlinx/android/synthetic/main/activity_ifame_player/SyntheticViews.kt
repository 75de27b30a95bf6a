/*
 * Extension properties that look up views of the activity_ifame_player layout by id on every read;
 * each is null when the activity's content view lacks that id.
 */
package kotlinx.android.synthetic.main.activity_ifame_player

import android.app.Activity
import android.webkit.WebView
import android.widget.TextView
import com.bribevex.R

/**
 * The views of layout activity_ifame_player, found by id in the activity's content view. Each lookup goes
 * through findViewById, as the Kotlin Android Extensions properties did.
 */
val Activity.tv_error_load_video
    get() = findViewById<TextView>(R.id.tv_error_load_video)

val Activity.webview_video
    get() = findViewById<WebView>(R.id.webview_video)
