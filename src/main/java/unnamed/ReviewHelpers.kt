/*
 * Collects small helpers of the reviews screens: activity shortcuts, view visibility and margins,
 * filter labels, and rendering of review text from a small markdown set to Spanned. It also
 * formats server dates and applies RxJava scheduling.
 */
package unnamed

import android.text.Spanned
import android.view.View
import android.view.ViewGroup
import androidx.core.text.HtmlCompat
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.bribevex.base.api.model.Error
import com.bribevex.mainapp.main.MainActivity
import com.bribevex.mainapp.main.reviews.ReviewsFragment
import io.reactivex.Single
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Locale
import java.util.TimeZone

/** Marks the screen now in front, so navigating to it again adds nothing. */
fun MainActivity.setCurrentFragmentTag(tag: String?) {
    currentFragmentTag = tag
}

/** Shows a failed request in the activity's notice dialog. */
fun MainActivity.showError(error: Error) {
    showErrorDialog(error)
}

/** True removes the view from the layout, false shows it. */
fun View.gone(gone: Boolean) {
    // GONE also frees the view's space in the layout, unlike INVISIBLE.
    visibility = if (gone) View.GONE else View.VISIBLE
}

/** Sets the view's side margins (start and end) and its top margin, in pixels. */
fun View.marginTop(horizontal: Int, top: Int) {
    val params = layoutParams as? ViewGroup.MarginLayoutParams ?: return
    // Both left/right and start/end are set, so the margins hold in either layout direction.
    // Layout params that are not margin params leave the view unchanged.
    params.leftMargin = horizontal
    params.rightMargin = horizontal
    params.marginStart = horizontal
    params.marginEnd = horizontal
    params.topMargin = top
    // Assigning layoutParams back makes the view request a new layout.
    layoutParams = params
}

/** A count as the reviewer's profile shows it (see formatCount); null counts as 0. */
fun Int?.toCountText(): String = formatCount(this)

/** The checked entries' labels joined with ", ", or "All" when none is checked. */
fun List<FilterData>.toFilterLabel(): String =
    filter { it.isChecked }.map { it.label }.joinToString(", ").ifEmpty { "All" }

/** Text helpers of the review filter. */
object ReviewFilterText {
    /** The labels of the categories picked, joined with ", "; "All" when none is picked. */
    fun filtersToText(filters: List<FilterData>): String =
        filters.map { it.label }.joinToString(", ").ifEmpty { "All" }
}

/** A review's text as the list shows it: its markdown tags and HTML rendered, line breaks kept. */
fun fromHtml(text: String): Spanned =
    HtmlCompat.fromHtml(renderMarkdownToHtml(text), HtmlCompat.FROM_HTML_MODE_LEGACY)

/** The review being written, rendered as the list will show it. */
fun renderMarkdown(text: String): Spanned = fromHtml(text)

/**
 * The markdown tags the review form supports (see MarkdownTagSupportedBottomSheet) turned into
 * HTML: **bold**, *italic*, __underline__, ~~strikethrough~~, "> " quoted lines and line
 * breaks. Other text, HTML included, is kept as it is.
 */
fun renderMarkdownToHtml(text: String): String = text
    .replace("\r\n", "\n")
    .replace(Regex("(?m)^> ?(.*)$"), "<blockquote>$1</blockquote>")
    .replace(Regex("\\*\\*(.+?)\\*\\*"), "<b>$1</b>")
    .replace(Regex("__(.+?)__"), "<u>$1</u>")
    .replace(Regex("~~(.+?)~~"), "<s>$1</s>")
    .replace(Regex("(?<![*\\w])\\*(?!\\s)(.+?)(?<!\\s)\\*(?![*\\w])"), "<i>$1</i>")
    .replace("</blockquote>\n", "</blockquote>")
    .replace("\n", "<br>")

/**
 * An ISO-8601 time from the server ("2024-05-01T10:00:00Z", with or without milliseconds) as
 * "01 May 2024" in the device's zone; text that is no such time is shown as it came.
 */
fun formatDDMMMYYYY(date: String?): String {
    // Null or blank input gives empty text rather than the input itself.
    if (date.isNullOrBlank()) return ""
    // Longest patterns come first because parse(String) stops at the first match and ignores
    // trailing text. Trying "yyyy-MM-dd" first would drop the time and zone of full timestamps.
    val patterns = listOf("yyyy-MM-dd'T'HH:mm:ss.SSSX", "yyyy-MM-dd'T'HH:mm:ssX", "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd")
    for (pattern in patterns) {
        // A fresh parser is made for each try because SimpleDateFormat keeps state and is not
        // thread-safe. Non-lenient parsing makes impossible values such as month 13 fail.
        val parser = SimpleDateFormat(pattern, Locale.US).apply {
            isLenient = false
            // Patterns ending in X read the zone from the text. The others are taken as UTC.
            if (!pattern.endsWith("X")) timeZone = TimeZone.getTimeZone("UTC")
        }
        try {
            val parsed = parser.parse(date) ?: continue
            // The output uses the device's default zone and English month names, so a time near
            // midnight UTC can show as the neighbouring day.
            return SimpleDateFormat("dd MMM yyyy", Locale.US).format(parsed)
        } catch (e: ParseException) {
            // try the next pattern
        }
    }
    return date
}

/** The review list's pull to refresh (kind 7): reloads the list from its first page. */
class ReviewsRefreshListener(val target: Any, val kind: Int) : SwipeRefreshLayout.OnRefreshListener {
    /**
     * target must be the ReviewsFragment; anything else throws ClassCastException.
     */
    override fun onRefresh() {
        (target as ReviewsFragment).loadReviews(false)
    }
}

/** A request placed on the provider's io and main-thread schedulers. */
fun <T> SchedulerProvider.scheduled(single: Single<T>): Single<T> = applySchedulers(this, single)

/** The chain itself; name only labels it. */
fun <T> Single<T>.named(name: String): Single<T> = this
