/*
 * View model that takes app preferences but adds nothing to `BaseViewModel`.
 */
package unnamed

class SettingsViewModel constructor(
    appPreferences: AppPreferences
) : BaseViewModel() {
}
