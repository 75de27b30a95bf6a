/*
 * Wraps one private SharedPreferences file opened at construction; the setters write the user name
 * and id, and prefs and sharedPreferences return the same instance as preferences.
 */
package unnamed

import android.content.Context
import android.content.SharedPreferences

class AppPreferences(context: Context) {

    val preferences: SharedPreferences

    init {
        preferences = context.getSharedPreferences("cinemaanime_pref", Context.MODE_PRIVATE)
    }

    fun setUsername(username: String) {
        MiscUtils.putStringPreference(preferences, "user_name_key", username)
    }
    fun setUserId(id: Int) {
        preferences.edit().putInt("user_id_key", id).apply()
    }

    val prefs: SharedPreferences
        get() = preferences

    val sharedPreferences: SharedPreferences
        get() = preferences
}
