/*
 * One class fills four callback roles chosen by kind, each casting owner to the type its role
 * needs. It acts as a Single source that reads the saved search history, a scroll listener that
 * restyles the browse header, and a Cast state listener for the player. It is also a transformer
 * that encodes session events as UTF-8 JSON. A callback whose kind does not match does nothing,
 * except apply, which never checks kind.
 */
package unnamed

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.core.widget.NestedScrollView
import com.bribevex.R
import com.bribevex.mainapp.main.filter.FilterFragment
import com.bribevex.mainapp.main.player.PlayerActivity
import com.google.android.datatransport.Transformer
import com.google.android.gms.cast.framework.CastStateListener
import io.reactivex.SingleEmitter
import io.reactivex.SingleOnSubscribe
import org.json.JSONObject

/**
 * kind picks what owner is and what this does: 4 reads the search history from the local tables
 * (owner is LocalDataSource), 5 styles the browse screen's header as it scrolls (owner is
 * FilterFragment), 6 follows the Cast state for the player (owner is PlayerActivity); as a
 * transport transformer it turns a session event into the JSON bytes the
 * transport sends.
 */
class HistoryQueryFactory(val owner: Any?, val kind: Int) : SingleOnSubscribe<Any?>,
    NestedScrollView.OnScrollChangeListener, Transformer<SessionEvent, ByteArray>, CastStateListener {

    override fun onCastStateChanged(state: Int) {
        if (kind == 6) {
            (owner as PlayerActivity).applyCastState(state)
        }
    }

    /**
     * The two data-collection fields are nested under data_collection_status. All other fields sit
     * at the top level of the object.
     */
    override fun apply(input: SessionEvent): ByteArray {
        val session = input.sessionData
        val json = JSONObject()
            .put("session_id", session.sessionId)
            .put("first_session_id", session.firstSessionId)
            .put("session_index", session.sessionIndex)
            .put("event_timestamp_us", session.eventTimestampUs)
            .put("data_collection_status", JSONObject()
                .put("collection_enabled", session.dataCollectionStatus.collectionEnabled)
                .put("session_sampling_rate", session.dataCollectionStatus.sessionSamplingRate))
            .put("firebase_installation_id", session.firebaseInstallationId)
        // UTF-8 is named explicitly, so the bytes do not depend on the platform's default charset.
        return json.toString().toByteArray(Charsets.UTF_8)
    }

    override fun subscribe(emitter: SingleEmitter<Any?>) {
        when (kind) {
            4 -> {
                try {
                    // The DAO call runs inside subscribe, on whichever thread the Single is
                    // subscribed on.
                    val history = (owner as LocalDataSource).database.searchHistoryDao().getAll()
                    emitter.onSuccess(history)
                } catch (e: Exception) {
                    // Unlike onError, tryOnError does not pass the error to RxJava's global
                    // handler when the subscriber is already gone.
                    emitter.tryOnError(e)
                }
            }
        }
    }

    override fun onScrollChange(v: NestedScrollView, scrollX: Int, scrollY: Int, oldScrollX: Int, oldScrollY: Int) {
        when (kind) {
            5 -> {
                val fragment = owner as FilterFragment
                // If either view is not found, the handler returns without changing anything.
                val header = fragment.findCachedView(R.id.home_header) as ConstraintLayout? ?: return
                val filterBar = fragment.findCachedView(R.id.home_filter) as ConstraintLayout? ?: return
                // Scrolling down hides the filter bar; scrolling up, or no movement, shows it.
                val isScrollDown = scrollY - oldScrollY > 0
                ViewVisibilityUtil.setGone(filterBar, isScrollDown)
                // The header darkens once the list has moved past the highlight banner's top part.
                val color = if (scrollY >= 400) R.color.black_40 else R.color.black_30
                // requireContext throws IllegalStateException if the fragment is not attached to a
                // context.
                header.setBackgroundColor(ContextCompat.getColor(fragment.requireContext(), color))
            }
        }
    }
}
