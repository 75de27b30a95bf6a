/*
 * Builds the file names for session data and for session settings once, when the object is first
 * used. Each name embeds the current process name, so separate processes of the app get separate
 * pairs.
 */
package unnamed

import android.app.Application
import android.os.Build
import android.os.Process
import android.util.Base64
import com.google.android.gms.common.util.ProcessUtils
import kotlin.text.encodeToByteArray

object SessionFileKeys {
  @JvmField val sessionDataName: String
  @JvmField val sessionSettingsName: String

  init {
    // The file names are keyed by the current process name, Base64-encoded.
    val processName =
      when {
        Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU -> {
          Process.myProcessName()
        }
        // On API levels P up to TIRAMISU, Application.getProcessName is tried first, then
        // ProcessUtils, and an empty name is used if both give null.
        Build.VERSION.SDK_INT >= Build.VERSION_CODES.P -> {
          Application.getProcessName() ?: ProcessUtils.getMyProcessName() ?: ""
        }
        else -> {
          ProcessUtils.getMyProcessName() ?: ""
        }
      }
    // URL_SAFE keeps '/' and '+' out of the file name, and NO_WRAP keeps out line breaks.
    val sessionKey =
      Base64.encodeToString(
        processName.encodeToByteArray(),
        Base64.URL_SAFE or Base64.NO_WRAP
      )

    sessionDataName = "firebase_session_${sessionKey}_data"
    sessionSettingsName = "firebase_session_${sessionKey}_settings"
  }
}
