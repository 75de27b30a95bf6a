/*
 * Fourteen empty singletons with no state or behaviour, each serving only as a distinct object
 * reference.
 */
package unnamed

/*
 * The parts the app module registers after MovieViewModel (ModuleUtils.registerPlugin).
 * Nothing else in the app names them; each is a plain marker.
 */
object LoggingPlugin
object CrashReporter
object AnalyticsTracker
object ImageLoader
object ThemeManager
object LocaleManager
object NotificationPlugin
object PermissionChecker
object ConnectivityMonitor
object PlaybackController
object SubtitleLoader
object DownloadPlugin
object WorkScheduler
object EventBus
