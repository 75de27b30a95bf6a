/*
 * Declares thin holders that each keep the one dependency they are built with and add no behaviour
 * of their own, apart from the schedulers LocalDataSource creates.
 */
package unnamed

import com.bribevex.base.local.AppDatabase
import okhttp3.OkHttpClient

/*
 * The data module's other parts. Koin declares them; the screens reach the backend through
 * MovieRepository and the local tables through LocalDataSource.
 */
class WatchlistRepository(val remoteDataSource: MovieDataSource)
class UserRepository(val remoteDataSource: MovieDataSource)
class SearchRepository(val remoteDataSource: MovieDataSource)
class SettingsRepository(val preferences: AppPreferences)
class ApiClient(val movieApi: WiwiApiService)
class NetworkClient(val httpClient: OkHttpClient)

/** The local tables, with the schedulers their queries run on. */
class LocalDataSource(val database: AppDatabase) {
    /**
     * Each LocalDataSource makes its own SchedulerProvider rather than receiving a shared one.
     */
    val schedulers = SchedulerProvider()
}
