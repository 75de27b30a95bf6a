package unnamed

import android.content.Context
import java.io.Serializable

/**
 * Holds the Android context given to the dependency container when the app starts.
 */
class ContextHolder(@JvmField val context: Context) : Serializable
