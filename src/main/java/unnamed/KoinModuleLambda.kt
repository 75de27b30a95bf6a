/*
 * Supplies Koin module bodies, scope bodies and a preferences DataStore corruption handler as
 * instances of one function class, where an integer id picks the code that runs. The companion
 * creates one instance per id, and callers hand invoke a Module, a ScopeDSL or a
 * CorruptionException. invoke sends ids 0 and 1 to createRecoveryPreferences, ten scope ids to
 * defineScope and every other id to defineModule. Fragment ids in defineModule tie a fragment
 * class to a companion scope lambda, whose definitions defineScope declares when that lambda runs.
 * Each id must arrive with the argument type its branch casts to.
 */
package unnamed

import android.app.Application
import android.os.Build
import androidx.datastore.core.CorruptionException
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.emptyPreferences
import com.google.android.gms.common.util.ProcessUtils
import com.bribevex.base.api.AppInterceptor
import com.bribevex.base.local.AppDatabase
import com.bribevex.mainapp.main.changepassword.ChangePasswordFragment
import com.bribevex.mainapp.main.createreviewpost.CreateReviewPostFragment
import com.bribevex.mainapp.main.detail.DetailFragment
import com.bribevex.mainapp.main.download.DownloadListFragment
import com.bribevex.mainapp.main.editprofile.EditProfileFragment
import com.bribevex.mainapp.main.favorites.FavoritesFragment
import com.bribevex.mainapp.main.filter.FilterFragment
import com.bribevex.mainapp.main.forgotpassword.ForgotPasswordFragment
import com.bribevex.mainapp.main.home.HomeFragment
import com.bribevex.mainapp.main.profile.ProfileFragment
import kotlin.jvm.internal.Lambda
import okhttp3.Cache
import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor
import org.koin.core.definition.Options
import org.koin.core.module.Module
import org.koin.dsl.ScopeDSL
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory

/**
 * Shared lambda implementation selected by [id]: ids 0 and 1 recover a corrupted preferences
 * DataStore, the scope ids declare scoped definitions and all others declare module definitions.
 */
class KoinModuleLambda(val id: Int) : Function1<Any, Any>, Lambda<Any>(1) {
  /**
   * Reached from invoke for every id except 0, 1 and the ten scope ids. The else branch therefore
   * handles id 29 and also any id that has no branch of its own. Each branch writes only into
   * module.registry.
   */
  fun defineModule(module: Module): Unit {
    when (id) {
      26 -> {
        // Kind 2 definitions, here and in ids 27 and 7, are both registered and passed to
        // ModuleUtils.bindDefinition. The kind 1 definitions in ids 2 to 6 are only registered.
        val definition = BeanDefinition(module.registry, SettingsViewModel::class, DefinitionHolder.settingsViewModel, 2, emptyList(), module.makeOptions(false))
        InstanceRegistry.register(module.registry, definition)
        ModuleUtils.bindDefinition(definition)
      }
      23 -> {
        // Each fragment branch pairs its fragment with the companion lambda whose id is one lower.
        // Here that is 22, which declares ForgotPasswordViewModel in defineScope.
        module.bindScopeDefinition(ClassKey(ForgotPasswordFragment::class), KoinModuleLambda.Companion.forgotPasswordScope)
      }
      27 -> {
        val definition = BeanDefinition(module.registry, MediaHelper::class, DefinitionHolder.mediaHelper, 2, emptyList(), module.makeOptions(false))
        InstanceRegistry.register(module.registry, definition)
        ModuleUtils.bindDefinition(definition)
      }
      25 -> {
        // homeScope (id 24) declares HomeComponent rather than a view model.
        module.bindScopeDefinition(ClassKey(HomeFragment::class), KoinModuleLambda.Companion.homeScope)
      }
      9 -> {
        // ChangePasswordFragment uses changePasswordScope (id 8), whose definition is ChangePasswordViewModel.
        module.bindScopeDefinition(ClassKey(ChangePasswordFragment::class), KoinModuleLambda.Companion.changePasswordScope)
      }
      7 -> {
        // Id 7 backs both appModule and sharedViewModelModule, so running either instance
        // registers MovieViewModel and the plugin list below.
        val definition = BeanDefinition(module.registry, MovieViewModel::class, KoinDefinitions.movieViewModel, 2, emptyList(), module.makeOptions(false))
        InstanceRegistry.register(module.registry, definition)
        ModuleUtils.bindDefinition(definition)
        // The plugins are registered one after another in this fixed order, after the view model's
        // definition has been bound.
        ModuleUtils.registerPlugin(LoggingPlugin)
        ModuleUtils.registerPlugin(CrashReporter)
        ModuleUtils.registerPlugin(AnalyticsTracker)
        ModuleUtils.registerPlugin(ImageLoader)
        ModuleUtils.registerPlugin(ThemeManager)
        ModuleUtils.registerPlugin(LocaleManager)
        ModuleUtils.registerPlugin(NotificationPlugin)
        ModuleUtils.registerPlugin(PermissionChecker)
        ModuleUtils.registerPlugin(ConnectivityMonitor)
        ModuleUtils.registerPlugin(PlaybackController)
        ModuleUtils.registerPlugin(SubtitleLoader)
        ModuleUtils.registerPlugin(DownloadPlugin)
        ModuleUtils.registerPlugin(WorkScheduler)
        ModuleUtils.registerPlugin(EventBus)
      }
      3 -> {
        // Six storage-layer definitions, the database and five repositories, are registered as
        // kind 1. Each takes an empty list and makeOptions(false), and none is passed to
        // bindDefinition.
        InstanceRegistry.register(module.registry, BeanDefinition(module.registry, AppDatabase::class, KoinDefinitions.appDatabase, 1, emptyList(), module.makeOptions(false)))
        InstanceRegistry.register(module.registry, BeanDefinition(module.registry, WatchlistRepository::class, KoinDefinitions.watchlistRepository, 1, emptyList(), module.makeOptions(false)))
        InstanceRegistry.register(module.registry, BeanDefinition(module.registry, UserRepository::class, KoinDefinitions.userRepository, 1, emptyList(), module.makeOptions(false)))
        InstanceRegistry.register(module.registry, BeanDefinition(module.registry, SearchRepository::class, KoinDefinitions.searchRepository, 1, emptyList(), module.makeOptions(false)))
        InstanceRegistry.register(module.registry, BeanDefinition(module.registry, MovieRepository::class, KoinDefinitions.movieRepository, 1, emptyList(), module.makeOptions(false)))
        InstanceRegistry.register(module.registry, BeanDefinition(module.registry, SettingsRepository::class, KoinDefinitions.settingsRepository, 1, emptyList(), module.makeOptions(false)))
      }
      21 -> {
        module.bindScopeDefinition(ClassKey(FilterFragment::class), KoinModuleLambda.Companion.filterScope)
      }
      17 -> {
        // EditProfileFragment is paired with editProfileScope (id 16), which is where
        // EditProfileViewModel is declared.
        module.bindScopeDefinition(ClassKey(EditProfileFragment::class), KoinModuleLambda.Companion.editProfileScope)
      }
      4 -> {
        // These three data-source definitions follow the same kind 1, register-only pattern as the
        // repositories in id 3.
        InstanceRegistry.register(module.registry, BeanDefinition(module.registry, MovieDataSource::class, KoinDefinitions.movieDataSource, 1, emptyList(), module.makeOptions(false)))
        InstanceRegistry.register(module.registry, BeanDefinition(module.registry, ApiClient::class, KoinDefinitions.apiClient, 1, emptyList(), module.makeOptions(false)))
        InstanceRegistry.register(module.registry, BeanDefinition(module.registry, LocalDataSource::class, KoinDefinitions.localDataSource, 1, emptyList(), module.makeOptions(false)))
      }
      15 -> {
        module.bindScopeDefinition(ClassKey(DownloadListFragment::class), KoinModuleLambda.Companion.downloadScope)
      }
      13 -> {
        module.bindScopeDefinition(ClassKey(DetailFragment::class), KoinModuleLambda.Companion.detailScope)
      }
      5 -> {
        // The network stack is registered in this order, from NetworkClient through the
        // interceptors, cache, OkHttpClient and Retrofit to WiwiApiService and
        // RequestHeaderHolder. As in the other kind 1 branches, nothing here is bound.
        InstanceRegistry.register(module.registry, BeanDefinition(module.registry, NetworkClient::class, KoinDefinitions.networkClient, 1, emptyList(), module.makeOptions(false)))
        InstanceRegistry.register(module.registry, BeanDefinition(module.registry, RxJava2CallAdapterFactory::class, KoinDefinitions.callAdapterFactory, 1, emptyList(), module.makeOptions(false)))
        InstanceRegistry.register(module.registry, BeanDefinition(module.registry, AppInterceptor::class, KoinDefinitions.appInterceptor, 1, emptyList(), module.makeOptions(false)))
        InstanceRegistry.register(module.registry, BeanDefinition(module.registry, HttpLoggingInterceptor::class, KoinDefinitions.loggingInterceptor, 1, emptyList(), module.makeOptions(false)))
        InstanceRegistry.register(module.registry, BeanDefinition(module.registry, Cache::class, KoinDefinitions.httpCache, 1, emptyList(), module.makeOptions(false)))
        InstanceRegistry.register(module.registry, BeanDefinition(module.registry, OkHttpClient::class, KoinDefinitions.okHttpClient, 1, emptyList(), module.makeOptions(false)))
        InstanceRegistry.register(module.registry, BeanDefinition(module.registry, Retrofit::class, KoinDefinitions.retrofit, 1, emptyList(), module.makeOptions(false)))
        InstanceRegistry.register(module.registry, BeanDefinition(module.registry, WiwiApiService::class, KoinDefinitions.wiwiApiService, 1, emptyList(), module.makeOptions(false)))
        InstanceRegistry.register(module.registry, BeanDefinition(module.registry, RequestHeaderHolder::class, KoinDefinitions.requestHeaderHolder, 1, emptyList(), module.makeOptions(false)))
      }
      2 -> {
        // AppPreferences is the only definition in id 2 and is backed by the preferenceStore
        // factory.
        InstanceRegistry.register(module.registry, BeanDefinition(module.registry, AppPreferences::class, KoinDefinitions.preferenceStore, 1, emptyList(), module.makeOptions(false)))
      }
      6 -> {
        // ProfileViewModel is declared module-wide as kind 1 and is left unbound, unlike the
        // scoped view models in defineScope.
        InstanceRegistry.register(module.registry, BeanDefinition(module.registry, ProfileViewModel::class, KoinDefinitions.profileViewModel, 1, emptyList(), module.makeOptions(false)))
      }
      19 -> {
        module.bindScopeDefinition(ClassKey(FavoritesFragment::class), KoinModuleLambda.Companion.favoritesScope)
      }
      11 -> {
        module.bindScopeDefinition(ClassKey(CreateReviewPostFragment::class), KoinModuleLambda.Companion.reviewScope)
      }
      else -> {
        // Reached for id 29 (profileFragmentDefinition) and for any unlisted id. It binds
        // ProfileFragment to profileScope, id 28.
        module.bindScopeDefinition(ClassKey(ProfileFragment::class), KoinModuleLambda.Companion.profileScope)
      }
    }
  }

  /**
   * Invoked only for ids 8, 10, 12, 14, 16, 18, 20, 22, 24 and 28. Each branch registers one kind
   * 2 definition in scope.registry and binds it. Id 28 has no case of its own, so it lands in
   * else.
   */
  fun defineScope(scope: ScopeDSL): Unit {
    when (id) {
      12 -> {
        // Scoped definitions take fixed Options(false, false) instead of module.makeOptions,
        // since a scope has no module-level options.
        val definition = BeanDefinition(scope.registry, DetailViewModel::class, KoinDefinitions.detailScope, 2, emptyList(), Options(false, false))
        InstanceRegistry.register(scope.registry, definition)
        ModuleUtils.bindDefinition(definition)
      }
      24 -> {
        // Unlike the other scope branches, this one declares a component type rather than a view
        // model.
        val definition = BeanDefinition(scope.registry, HomeComponent::class, KoinDefinitions.homeScope, 2, emptyList(), Options(false, false))
        InstanceRegistry.register(scope.registry, definition)
        ModuleUtils.bindDefinition(definition)
      }
      14 -> {
        val definition = BeanDefinition(scope.registry, DownloadListViewModel::class, KoinDefinitions.downloadScope, 2, emptyList(), Options(false, false))
        InstanceRegistry.register(scope.registry, definition)
        ModuleUtils.bindDefinition(definition)
      }
      22 -> {
        val definition = BeanDefinition(scope.registry, ForgotPasswordViewModel::class, KoinDefinitions.forgotPasswordScope, 2, emptyList(), Options(false, false))
        InstanceRegistry.register(scope.registry, definition)
        ModuleUtils.bindDefinition(definition)
      }
      8 -> {
        val definition = BeanDefinition(scope.registry, ChangePasswordViewModel::class, KoinDefinitions.changePasswordScope, 2, emptyList(), Options(false, false))
        InstanceRegistry.register(scope.registry, definition)
        ModuleUtils.bindDefinition(definition)
      }
      10 -> {
        val definition = BeanDefinition(scope.registry, ReviewPostViewModel::class, KoinDefinitions.reviewScope, 2, emptyList(), Options(false, false))
        InstanceRegistry.register(scope.registry, definition)
        ModuleUtils.bindDefinition(definition)
      }
      18 -> {
        val definition = BeanDefinition(scope.registry, MovieFavoritesViewModel::class, KoinDefinitions.favoritesScope, 2, emptyList(), Options(false, false))
        InstanceRegistry.register(scope.registry, definition)
        ModuleUtils.bindDefinition(definition)
      }
      16 -> {
        val definition = BeanDefinition(scope.registry, EditProfileViewModel::class, KoinDefinitions.editProfileScope, 2, emptyList(), Options(false, false))
        InstanceRegistry.register(scope.registry, definition)
        ModuleUtils.bindDefinition(definition)
      }
      20 -> {
        val definition = BeanDefinition(scope.registry, FilterViewModel::class, KoinDefinitions.filterScope, 2, emptyList(), Options(false, false))
        InstanceRegistry.register(scope.registry, definition)
        ModuleUtils.bindDefinition(definition)
      }
      else -> {
        // Id 28, profileScope, ends up here and declares ProfileScopeViewModel. Its factory comes
        // from DefinitionHolder rather than KoinDefinitions.
        val definition = BeanDefinition(scope.registry, ProfileScopeViewModel::class, DefinitionHolder.profile, 2, emptyList(), Options(false, false))
        InstanceRegistry.register(scope.registry, definition)
        ModuleUtils.bindDefinition(definition)
      }
    }
  }

  /**
   * Used by both recovery ids, 0 and 1. ex is never read, so every corruption yields the same
   * result.
   */
  fun createRecoveryPreferences(ex: CorruptionException): Preferences {
    // Only looks up the current process name; the corrupted store is replaced by empty preferences.
    if (Build.VERSION.SDK_INT >= 33) {
      // On API 33 and above, the name comes from Process.myProcessName and the result is
      // discarded.
      android.os.Process.myProcessName()
    } else if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P || Application.getProcessName() == null) {
      // Reached below API 28, or when Application.getProcessName returns null. The ||
      // short-circuits, so getProcessName, which needs API 28, is never called on older devices.
      // For example, on API 30 with a non-null name, only getProcessName runs.
      ProcessUtils.getMyProcessName()
    }
    // Returns a fresh empty Preferences on every SDK path, whichever process-name branch ran.
    return emptyPreferences()
  }

  /**
   * Dispatch depends only on id; p1 must match it (CorruptionException for 0 and 1, ScopeDSL
   * for the scope ids, Module otherwise), or the cast throws ClassCastException.
   */
  override fun invoke(p1: Any): Any {
    // Ids 0 and 1 return a Preferences value, and every other branch returns Unit, which fits the
    // Any return of Function1<Any, Any>.
    when (id) {
      0 -> {
        return createRecoveryPreferences(p1 as CorruptionException)
      }
      // Identical to id 0; the two recovery instances differ only in their id.
      1 -> {
        return createRecoveryPreferences(p1 as CorruptionException)
      }
      24 -> {
        defineScope(p1 as ScopeDSL)
        return Unit
      }
      28 -> {
        // Id 28 is sent to defineScope even though that method lists no 28, so it reaches
        // defineScope's else branch.
        defineScope(p1 as ScopeDSL)
        return Unit
      }
      8 -> {
        defineScope(p1 as ScopeDSL)
        return Unit
      }
      10 -> {
        defineScope(p1 as ScopeDSL)
        return Unit
      }
      18 -> {
        defineScope(p1 as ScopeDSL)
        return Unit
      }
      16 -> {
        defineScope(p1 as ScopeDSL)
        return Unit
      }
      20 -> {
        defineScope(p1 as ScopeDSL)
        return Unit
      }
      22 -> {
        defineScope(p1 as ScopeDSL)
        return Unit
      }
      14 -> {
        defineScope(p1 as ScopeDSL)
        return Unit
      }
      12 -> {
        defineScope(p1 as ScopeDSL)
        return Unit
      }
      else -> {
        // Every id not listed above goes here as a Module lambda. That includes ids 2 to 7, the
        // odd fragment ids, and 26, 27 and 29.
        defineModule(p1 as Module)
        return Unit
      }
    }
  }

  /**
   * Holds 31 fields covering ids 0 to 29, with id 7 used twice, so there are 30 distinct
   * behaviours.
   */
  companion object {
    /**
     * The two recovery instances run the same code and differ only in their id.
     */
    val dataStoreRecoveryPrimary: KoinModuleLambda = KoinModuleLambda(0)

    val dataStoreRecoverySecondary: KoinModuleLambda = KoinModuleLambda(1)

    val preferencesModule: KoinModuleLambda = KoinModuleLambda(2)

    val databaseModule: KoinModuleLambda = KoinModuleLambda(3)

    val dataSourceModule: KoinModuleLambda = KoinModuleLambda(4)

    val networkModule: KoinModuleLambda = KoinModuleLambda(5)

    val viewModelModule: KoinModuleLambda = KoinModuleLambda(6)

    /**
     * appModule and sharedViewModelModule are separate objects with the same id 7. They behave
     * identically but are not the same reference.
     */
    val appModule: KoinModuleLambda = KoinModuleLambda(7)

    /** The module of the view model that the activity shares with its fragments. */
    @JvmField
    val sharedViewModelModule: KoinModuleLambda = KoinModuleLambda(7)

    /**
     * These numbers must stay in step with the when branches in invoke, defineModule and
     * defineScope, which dispatch on the id alone.
     */
    val changePasswordScope: KoinModuleLambda = KoinModuleLambda(8)

    val changePasswordFragmentDefinition: KoinModuleLambda = KoinModuleLambda(9)

    val reviewScope: KoinModuleLambda = KoinModuleLambda(10)

    val createReviewPostFragmentDefinition: KoinModuleLambda = KoinModuleLambda(11)

    val detailScope: KoinModuleLambda = KoinModuleLambda(12)

    val detailFragmentDefinition: KoinModuleLambda = KoinModuleLambda(13)

    val downloadScope: KoinModuleLambda = KoinModuleLambda(14)

    val downloadListFragmentDefinition: KoinModuleLambda = KoinModuleLambda(15)

    val editProfileScope: KoinModuleLambda = KoinModuleLambda(16)

    /**
     * Not used in defineModule; id 17 binds EditProfileFragment to editProfileScope.
     */
    val editProfileFragmentDefinition: KoinModuleLambda = KoinModuleLambda(17)

    val favoritesScope: KoinModuleLambda = KoinModuleLambda(18)

    val favoritesFragmentDefinition: KoinModuleLambda = KoinModuleLambda(19)

    val filterScope: KoinModuleLambda = KoinModuleLambda(20)

    val filterFragmentDefinition: KoinModuleLambda = KoinModuleLambda(21)

    val forgotPasswordScope: KoinModuleLambda = KoinModuleLambda(22)

    val forgotPasswordFragmentDefinition: KoinModuleLambda = KoinModuleLambda(23)

    val homeScope: KoinModuleLambda = KoinModuleLambda(24)

    val homeFragmentDefinition: KoinModuleLambda = KoinModuleLambda(25)

    /**
     * Ids 26 and 27 are, besides 7, the only module ids whose definition is also passed to
     * bindDefinition.
     */
    val settingsViewModelModule: KoinModuleLambda = KoinModuleLambda(26)

    val mediaHelperModule: KoinModuleLambda = KoinModuleLambda(27)

    /**
     * Referenced by the else branch of defineModule and resolved by the else branch of
     * defineScope.
     */
    val profileScope: KoinModuleLambda = KoinModuleLambda(28)

    /**
     * Has no branch of its own in defineModule and falls to its else branch.
     */
    val profileFragmentDefinition: KoinModuleLambda = KoinModuleLambda(29)
  }
}
