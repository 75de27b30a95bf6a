/*
 * Bundles the API, schedulers, preferences and HTTP client into one object.
 */
package unnamed

import okhttp3.OkHttpClient

/**
 * The backend as the app reaches it: the API, the schedulers its calls run on, the stored
 * preferences (cookie, user agent) and the HTTP client for the pages the app fetches itself.
 * The screens name its parts under several names; each alias is the same object.
 */
class MovieDataSource(
    val movieApi: WiwiApiService,
    val schedulers: SchedulerProvider,
    val preferences: AppPreferences,
    val httpClient: OkHttpClient
) {
    /**
     * Each alias getter returns the very same reference its backing val holds.
     */
    val api: WiwiApiService
        get() = movieApi
    val schedulerProvider: SchedulerProvider
        get() = schedulers
    val scheduler: SchedulerProvider
        get() = schedulers
}
