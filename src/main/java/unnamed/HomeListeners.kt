/*
 * Listener and helper types that connect the home, show-all and filter screens to their rows,
 * dialogs and ads. Listeners carry the screen they act for plus a variant, and they cast that
 * screen to HomeFragment or ShowAllFragment by variant, so a variant must match the fragment it
 * was built with. The history listener opens the detail screen, shows a reused actions sheet and
 * pages its row. HomeObserver reacts to ad and history LiveData, and the notice and rate dialogs
 * record the user's choice and open links.
 */
package unnamed

import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.CheckBox
import android.widget.TextView
import androidx.lifecycle.Observer
import com.bribevex.R
import com.bribevex.base.api.model.AppNoticeData
import com.bribevex.base.api.model.ItemMovieData
import com.bribevex.base.ui.BaseFragment
import com.bribevex.mainapp.main.MainActivity
import com.bribevex.mainapp.main.bottomsheet.MovieHistoryActionBottomSheet
import com.bribevex.mainapp.main.home.HomeFragment
import com.bribevex.mainapp.main.showall.ShowAllFragment
import io.reactivex.Single

/** Told which category the user picked in the category dialog. */
interface CategoryClickListener

/** A listener that knows the screen it acts for: [variant] tells the screen's kind. */
interface FragmentListener {
    val variant: Int
    val fragment: BaseFragment
}

/** The listener of a ranking row (MovieGridAdapter): a tap opens the preview of its screen. */
interface MovieSelectCallback : FragmentListener

/** The history row's buttons: information opens the preview, more the history actions. */
interface HistoryItemListener {
    fun onInformation(movie: ItemMovieData)
    fun onMore(movie: ItemMovieData)
}

/** A history listener that knows the screen it acts for: variant 0 home, else show all. */
interface HistoryListenerHolder {
    val variant: Int
    val fragment: BaseFragment
}

/** Where a banner manager puts the ads it loaded. */
interface AdLoadListener {
    /**
     * HomeCategoryListener empties the container before each addNativeBanner, while addBannerOnce
     * adds at most once per container.
     */
    fun addNativeBanner(view: View)
    fun addBannerOnce(banner: ViewGroup)
}

/**
 * The home screen's listener for the category dialog and the top ranking row: variant 1 acts for
 * HomeFragment; variant 0 stands for a filter screen's listener (SwitchClickListener routes it).
 */
class HomeAdapterListener(override val fragment: BaseFragment, override val variant: Int) :
    CategoryClickListener, MovieSelectCallback

/**
 * The continue-watching row's listener: variant 0 on HomeFragment, else on ShowAllFragment. It
 * also loads the row's next page when the list reaches its end.
 */
class HistoryAdapterListener(override val fragment: BaseFragment, override val variant: Int) :
    HistoryItemListener, HistoryListenerHolder, HistoryPagingHandler {

    /**
     * Null when the fragment has no activity. The cast throws if the activity is not a
     * MainActivity.
     */
    val mainActivity: MainActivity?
        get() = fragment.activity as MainActivity?

    override fun onInformation(movie: ItemMovieData) {
        // Does nothing while there is no activity.
        mainActivity?.showMovieDetail(movie)
    }

    /** The history actions sheet (remove from history, ...), one per screen, shown once at a time. */
    override fun onMore(movie: ItemMovieData) {
        // The cast follows the variant. Variant 0 needs a HomeFragment and anything else needs a
        // ShowAllFragment, or a ClassCastException is thrown.
        val sheet = when (variant) {
            0 -> (fragment as HomeFragment).let {
                // The sheet is created once per fragment and reused for later movies. Its handler
                // is bound to that fragment.
                if (it.movieHistorySheet == null) it.movieHistorySheet = MovieHistoryActionBottomSheet(MovieHistoryActionHandler(it))
                it.movieHistorySheet
            }
            else -> (fragment as ShowAllFragment).let {
                if (it.movieHistoryActionBottomSheet == null) it.movieHistoryActionBottomSheet = MovieHistoryActionBottomSheet(MovieHistoryActionHandler(it))
                it.movieHistoryActionBottomSheet
            }
        } ?: return
        // isShown is set before show, so a second tap while the sheet is up returns here.
        if (sheet.isShown) return
        sheet.isShown = true
        sheet.movie = movie
        try {
            // The tag ends with the movie's id, or with 0 when it has none.
            sheet.show(fragment.childFragmentManager, "movieHistoryAction" + (movie.id ?: 0))
        } catch (e: IllegalStateException) {
            // show throws IllegalStateException once the fragment's state is saved, and here the
            // error is only printed.
            e.printStackTrace()
        }
    }

    override fun onNextPage(page: Int) {
        when (variant) {
            0 -> {
                val home = fragment as HomeFragment
                // Page 1 also reloads the highlight list, since load fetches it together with the
                // first page.
                home.homeComponent.load(page, home.pageSize)
            }
            else -> {
                val showAll = fragment as ShowAllFragment
                // Show all asks MovieViewModel with the screen's own type, category logic,
                // category and page size.
                showAll.movieViewModel.fetchMovies(showAll.movieType, showAll.categoryLogicValue, showAll.category, page, showAll.pageSize)
            }
        }
    }
}

/** The information (0) and more (1) buttons of a history card. */
class HistoryItemClickListener(val adapter: HistoryAdapter, val movie: ItemMovieData, val code: Int) : View.OnClickListener {
    override fun onClick(v: View?) {
        // With no listener set on the adapter, the tap does nothing.
        val listener = adapter.listener ?: return
        // Any code other than 0 opens the more actions.
        when (code) {
            0 -> listener.onInformation(movie)
            else -> listener.onMore(movie)
        }
    }
}

/**
 * Ads and history results on the home screen: 0 (AppLovin started) and 1 (Unity started) load both
 * banners, 2 (ads removed) drops them, 3 (a history entry deleted) reloads the continue-watching row.
 */
class HomeObserver(val fragment: HomeFragment, val kind: Int) : Observer<Any> {
    override fun onChanged(t: Any?) {
        when (kind) {
            // t == true holds only for a Boolean true. Null, false or any other value does
            // nothing.
            0 -> if (t == true) {
                fragment.topBannerAdManager?.loadAds()
                fragment.bottomBannerAdManager?.loadAds()
            }
            1 -> if (t == true) {
                fragment.topBannerAdManager?.loadUnityBanner()
                fragment.bottomBannerAdManager?.loadUnityBanner()
            }
            // The value is not read. Any change reloads page 1, which also fetches the highlight
            // list again.
            3 -> {
                fragment.shouldReload = true
                fragment.homeComponent.load(1, fragment.pageSize)
            }
            else -> {
                if (t == true) {
                    fragment.topBannerAdManager?.destroy()
                    fragment.bottomBannerAdManager?.destroy()
                    // With the fields cleared, later kind 0 and 1 calls skip through ?., so
                    // destroyed managers are not reused.
                    fragment.topBannerAdManager = null
                    fragment.bottomBannerAdManager = null
                }
            }
        }
    }
}

/** The rate dialog's button: opens the app's store page and closes the dialog. */
class RateDialogClickListener(val dialog: Dialog, val activity: Activity) : View.OnClickListener {
    override fun onClick(v: View?) {
        // The dialog closes first, even when the store cannot be opened.
        dialog.dismiss()
        try {
            // If no app handles this URI, startActivity throws ActivityNotFoundException, which is
            // caught and printed.
            activity.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=${activity.packageName}")))
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}

/**
 * The app notice: title, message, a "don't show again" box and an OK button. The listener hears
 * the OK with the box's state.
 */
class NoticeDialog(context: android.content.Context) : Dialog(context) {
    /**
     * Must be set before the dialog is first shown, because onCreate reads it only then.
     */
    var appNotice: AppNoticeData? = null
    var listener: NoticeActionListener? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Window features must be requested before setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        // The window is transparent so only the layout's own background shows.
        window?.setBackgroundDrawableResource(android.R.color.transparent)
        setContentView(R.layout.dialog_app_notice)
        // Without a notice or a title, the string resource is used.
        findViewById<TextView>(R.id.title).text = appNotice?.title ?: context.getString(R.string.app_notice_title)
        findViewById<TextView>(R.id.description).text = ViewUtils.fromHtml(appNotice?.message ?: "")
        findViewById<TextView>(R.id.ok_button).setOnClickListener {
            // The box is read when OK is tapped. Without a listener, the dialog stays open.
            listener?.onConfirm(this, findViewById<CheckBox>(R.id.checkbox_not_show_again).isChecked)
        }
    }
}

/**
 * The notice's OK: with "don't show again" ticked, the notice's id is stored, and a notice with
 * that id is not shown again; a notice with a link opens it.
 */
class NoticeActionListener(val activity: MainActivity, val notice: AppNoticeData) {
    fun onConfirm(dialog: Dialog, notShowAgain: Boolean) {
        // A notice without an id cannot be stored, so the box is ignored for it.
        if (notShowAgain && notice.id != null) {
            // apply writes in the background. The single key replaces any earlier id, so only the
            // latest dismissed notice is remembered.
            activity.viewModel.appPreferences.preferences.edit().putInt("system_notice_not_show_id", notice.id).apply()
        }
        dialog.dismiss()
        val link = notice.link
        // A null or blank link opens nothing, and a link no app can handle is caught and printed.
        if (!link.isNullOrBlank()) {
            try {
                activity.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(link)))
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }
}

/** The home screen's app-notice request observer: ViewModelResultObserver type 2. */
typealias AppNoticeObserver = ViewModelResultObserver

object SchedulerUtils {
    /**
     * Forwards to the top-level applySchedulers of the same name.
     */
    fun applySchedulers(schedulers: SchedulerProvider, single: Single<Any?>): Single<Any?> =
        unnamed.applySchedulers(schedulers, single)

    /** The value itself; a null one fails with [message] naming the expression. */
    fun <T> requireResult(value: T?, message: String): T = value ?: throw NullPointerException(message)
}

object ObservableUtils {
    /**
     * Subscribes a MovieViewModel result observer of [responseType] (see ViewModelResultObserver)
     * to the single and returns it, so the caller can keep it as a disposable.
     */
    fun subscribeWithObserver(viewModel: MovieViewModel, responseType: Int, single: Single<Any?>, message: String): Any =
        SchedulerUtils.requireResult(single.subscribeWith(ViewModelResultObserver(viewModel, responseType)), message)
}

/** True removes the view from the layout, false shows it. */
fun View.setHidden(hidden: Boolean) {
    // GONE, unlike INVISIBLE, also frees the space the view took.
    visibility = if (hidden) View.GONE else View.VISIBLE
}

/** The home filter bar slides away while the list scrolls down and comes back when it scrolls up. */
fun View.updateVisibility(isScrollDown: Boolean) {
    setHidden(isScrollDown)
}

/** The category dialog's listener, kept where the dialog's items find it. */
var ContentAdapter.categoryAdapterListener: Any?
    get() = extra
    set(value) {
        // Shares the adapter's extra slot, so setting this replaces anything else kept there.
        extra = value
    }
