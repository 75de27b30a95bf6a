/*
 * Provides the Koin definitions for the app graph. Each lambda builds one class and resolves its
 * constructor arguments by type with get(), so every requested type needs a definition registered
 * in the modules. The network chain runs okHttpClient, with its interceptors and disk cache, into
 * retrofit and then into the API service. The database definition adds three migrations, and
 * system properties can override the API and geolocation base URLs.
 */
package unnamed

import androidx.room.Room
import com.bribevex.R
import com.bribevex.base.api.AppInterceptor
import com.bribevex.base.api.FieldJsonNameAdapterFactory
import com.bribevex.base.local.AppDatabase
import com.squareup.moshi.Moshi
import com.squareup.moshi.kotlin.reflect.KotlinJsonAdapterFactory
import okhttp3.Cache
import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor
import org.koin.android.ext.koin.androidContext
import org.koin.core.definition.Definition
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.moshi.MoshiConverterFactory
import java.io.File

/** The API's base URL: the system property bribevex.api.url, else the api_base_url resource. */
fun apiBaseUrl(context: android.content.Context): String =
    System.getProperty("bribevex.api.url") ?: context.getString(R.string.api_base_url)

/** The IP geolocation service: the system property bribevex.geo.url, else ip-api's. */
fun ipGeolocationUrl(): String = System.getProperty("bribevex.geo.url") ?: "http://ip-api.com/json/"

/** The definitions that KoinModuleLambda's modules declare: each makes its class. */
object KoinDefinitions {
    /**
     * All five constructor arguments are resolved by type, so each one needs a distinct registered
     * type, and their order follows MovieViewModel's constructor.
     */
    val movieViewModel: Definition<MovieViewModel> = { MovieViewModel(androidContext(), get(), get(), get(), get()) }
    /**
     * The database file is named movie_database in the app's database directory. Room runs the
     * added migrations when it opens an older schema version.
     */
    val appDatabase: Definition<AppDatabase> = {
        Room.databaseBuilder(androidContext(), AppDatabase::class.java, "movie_database")
            .addMigrations(MovieDbMigration(0), MovieDbMigration(1), MovieDbMigration(2))
            .build()
    }
    val watchlistRepository: Definition<WatchlistRepository> = { WatchlistRepository(get()) }
    val userRepository: Definition<UserRepository> = { UserRepository(get()) }
    val searchRepository: Definition<SearchRepository> = { SearchRepository(get()) }
    val movieRepository: Definition<MovieRepository> = { MovieRepository(get()) }
    val settingsRepository: Definition<SettingsRepository> = { SettingsRepository(get()) }
    /**
     * Built with a new SchedulerProvider each time this definition runs, instead of one taken from
     * the graph.
     */
    val movieDataSource: Definition<MovieDataSource> = { MovieDataSource(get(), SchedulerProvider(), get(), get()) }
    val apiClient: Definition<ApiClient> = { ApiClient(get()) }
    val localDataSource: Definition<LocalDataSource> = { LocalDataSource(get()) }
    val networkClient: Definition<NetworkClient> = { NetworkClient(get()) }
    /**
     * Registered so that retrofit can use RxJava 2 call types for the API service's methods.
     */
    val callAdapterFactory: Definition<RxJava2CallAdapterFactory> = { RxJava2CallAdapterFactory.create() }
    val appInterceptor: Definition<AppInterceptor> = { AppInterceptor(get()) }
    /**
     * BASIC logs the request and response lines with sizes and timing, but not headers or bodies.
     */
    val loggingInterceptor: Definition<HttpLoggingInterceptor> = {
        HttpLoggingInterceptor().setLevel(HttpLoggingInterceptor.Level.BASIC)
    }
    /**
     * 10L * 1024 * 1024 is 10,485,760 bytes, a 10 MiB cap for the http directory under the cache
     * dir. The L keeps the product a Long.
     */
    val httpCache: Definition<Cache> = { Cache(File(androidContext().cacheDir, "http"), 10L * 1024 * 1024) }
    /**
     * Application interceptors run in the order they are added, so the logging interceptor sees
     * the request after AppInterceptor has changed it.
     */
    val okHttpClient: Definition<OkHttpClient> = {
        OkHttpClient.Builder()
            .addInterceptor(get<AppInterceptor>())
            .addInterceptor(get<HttpLoggingInterceptor>())
            .cache(get())
            .build()
    }
    /**
     * Retrofit asks converter factories in order, so JsonObjectConverterFactory takes JSONObject
     * bodies before Moshi is tried. Inside Moshi, FieldJsonNameAdapterFactory is consulted before
     * the Kotlin reflection adapter.
     */
    val retrofit: Definition<Retrofit> = {
        val moshi = Moshi.Builder().add(FieldJsonNameAdapterFactory()).add(KotlinJsonAdapterFactory()).build()
        Retrofit.Builder()
            .baseUrl(apiBaseUrl(androidContext()))
            .client(get())
            .addConverterFactory(JsonObjectConverterFactory())
            .addConverterFactory(MoshiConverterFactory.create(moshi))
            .addCallAdapterFactory(get<RxJava2CallAdapterFactory>())
            .build()
    }
    /**
     * Retrofit builds the service interface's implementation from its annotations, using the
     * client, converters and call adapter set above.
     */
    val wiwiApiService: Definition<WiwiApiService> = { get<Retrofit>().create(WiwiApiService::class.java) }
    val requestHeaderHolder: Definition<RequestHeaderHolder> = { RequestHeaderHolder() }
    val preferenceStore: Definition<AppPreferences> = { AppPreferences(androidContext()) }
    val profileViewModel: Definition<ProfileViewModel> = { ProfileViewModel(get()) }
    /**
     * The follow DAO comes straight from the database definition instead of from a definition of
     * its own.
     */
    val detailScope: Definition<DetailViewModel> = { DetailViewModel(get(), get<AppDatabase>().followDataDao(), get()) }
    val homeScope: Definition<HomeComponent> = { HomeComponent(get(), get()) }
    val downloadScope: Definition<DownloadListViewModel> = { DownloadListViewModel(get()) }
    val forgotPasswordScope: Definition<ForgotPasswordViewModel> = { ForgotPasswordViewModel(get()) }
    val changePasswordScope: Definition<ChangePasswordViewModel> = { ChangePasswordViewModel(get()) }
    val reviewScope: Definition<ReviewPostViewModel> = { ReviewPostViewModel(get()) }
    val favoritesScope: Definition<MovieFavoritesViewModel> = { MovieFavoritesViewModel(get(), get()) }
    val editProfileScope: Definition<EditProfileViewModel> = { EditProfileViewModel(get()) }
    val filterScope: Definition<FilterViewModel> = { FilterViewModel(get()) }
}

/** More definitions, and the registry of a definition (ModuleLambdas' name for InstanceRegistry). */
object DefinitionHolder {
    val settingsViewModel: Definition<SettingsViewModel> = { SettingsViewModel(get()) }
    val mediaHelper: Definition<MediaHelper> = { MediaHelper(androidContext(), get()) }
    val profile: Definition<ProfileScopeViewModel> = { ProfileScopeViewModel(get()) }

    /**
     * Adds the built definition to the scope's list through InstanceRegistry.
     */
    fun register(registry: org.koin.dsl.ScopeDSL, definition: org.koin.core.definition.BeanDefinition<*>) =
        InstanceRegistry.register(registry, definition)
}

/** The view models of the reviews, search, show-all and store scopes (ModuleLambdas). */
object DefinitionLambdas {
    val reviews: Definition<ReviewsViewModel> = { ReviewsViewModel(get()) }
    val search: Definition<SearchViewModel> = { SearchViewModel(get(), get()) }
    val showAll: Definition<ShowAllViewModel> = { ShowAllViewModel(get(), get()) }
    val store: Definition<StoreViewModel> = { StoreViewModel(get()) }
}
