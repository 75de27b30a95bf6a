package unnamed

import android.os.Bundle
import com.google.firebase.analytics.FirebaseAnalytics

/** FirebaseAnalytics.logEvent under the name the login screen calls. */
fun FirebaseAnalytics.a(name: String, params: Bundle?) = logEvent(name, params)
