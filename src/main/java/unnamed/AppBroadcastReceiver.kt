/*
 * Routes each broadcast to one of several handlers picked by kind, and casts the untyped target to
 * the type that handler needs. Kind 0 queues an ExecutorTask on a shared executor. Kind 1 passes
 * the intent to an IntentCallback. Kind 2 waits for connectivity, runs once and then unregisters
 * itself. Kind 3 posts a connected flag to MainActivity's view model, and any other kind updates a
 * DetailFragment's comment list from push extras. register() casts target to ConnectivityHost, so
 * it only works for that target type.
 */
package unnamed

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import unnamed.MessagingSync as FirebaseMessaging
import com.bribevex.base.api.model.CommentData
import com.bribevex.base.api.model.LikeCommentPushData
import com.bribevex.mainapp.main.MainActivity
import com.bribevex.mainapp.main.detail.DetailFragment

/**
 * target is mutable so the kind 2 handler can drop its reference after it fires. kind must match
 * target's runtime type, or the casts in onReceive throw ClassCastException.
 */
class AppBroadcastReceiver(
    var target: Any?,
    val kind: Int
) : BroadcastReceiver() {

    /**
     * Fixes kind at 1, so every received intent is passed to callback.handle.
     */
    constructor(callback: IntentCallback) : this(callback, kind = 1)
    /**
     * Fixes kind at 2, the one-shot connectivity handler; call register() afterwards so it starts
     * receiving.
     */
    constructor(host: ConnectivityHost) : this(host, kind = 2)

    fun register() {
        // Listens for the connectivity-change action by its string name. Registration goes through
        // the host's firebaseMessaging.b, so target must be a ConnectivityHost here.
        val filter = IntentFilter("android.net.conn.CONNECTIVITY_CHANGE")
        (target as ConnectivityHost).firebaseMessaging.b.registerReceiver(this, filter)
    }

    override fun onReceive(context: Context?, intent: Intent?) {
        when (kind) {
            0 -> {
                val holder = target as BackgroundExecutorHolder
                // ExecutorTask in mode 2 wraps the holder, and BackgroundExecutorHolder's shared
                // executor runs it off the delivering thread.
                val task = ExecutorTask(holder, 2)
                BackgroundExecutorHolder.executor.execute(task)
            }
            1 -> {
                val callback = target as IntentCallback
                callback.handle(intent)
            }
            2 -> {
                // The cast is nullable because target is set to null after the first successful
                // run, and later broadcasts then do nothing.
                val host = target as ConnectivityHost?
                if (host != null && host.isConnected()) {
                    // When a connection exists, the call runs, the receiver unregisters and target
                    // is cleared, so this branch acts at most once per registration.
                    FirebaseMessaging.b(0L, host)
                    (target as ConnectivityHost).firebaseMessaging.b.unregisterReceiver(this)
                    target = null
                }
            }
            3 -> {
                // A null intent is ignored because its action must be compared.
                if (intent == null) return
                val main = target as MainActivity
                // Only the action string held in MainActivity.connectivityAction is handled; other
                // actions are skipped.
                if (intent.action == main.connectivityAction) {
                    val connectivityManager = main.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
                    val activeNetwork = connectivityManager.activeNetwork
                    // Null when there is no active network or no capabilities. True for Wi-Fi,
                    // cellular or Ethernet. Otherwise it is whether the transport is Bluetooth.
                    val connected = activeNetwork?.let {
                        val capabilities = connectivityManager.getNetworkCapabilities(it)
                        capabilities?.let { capabilities ->
                            if (!capabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)
                                && !capabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR)
                                && !capabilities.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET)) {
                                capabilities.hasTransport(NetworkCapabilities.TRANSPORT_BLUETOOTH)
                            } else true
                        }
                    }
                    // A null result is stored as false, so having no active network shows as
                    // disconnected.
                    main.viewModel.connectionStatus.value = connected == true
                }
            }
            else -> {
                if (intent == null) return
                val fragment = target as DetailFragment
                when (intent.action) {
                    "receiver.like.comment.data.action" -> {
                        // If the extra is missing the value is null, and the let block is skipped.
                        val pushLikeComment = intent.getParcelableExtra<LikeCommentPushData>("push_like_comment")
                        pushLikeComment?.let {
                            // Returns from onReceive when the fragment has no adapter yet, so the
                            // like update is dropped.
                            val adapter = fragment.commentAdapter ?: return
                            if (pushLikeComment.id != null) {
                                // The first comment with a matching id is updated in place; its
                                // position comes from indexOf on the same list.
                                val findComment = adapter.comments.filter { it.id == pushLikeComment.id }
                                if (findComment.isNotEmpty()) {
                                    val comment = findComment[0]
                                    val position = adapter.comments.indexOf(comment)
                                    if (position != -1) {
                                        // totalLike is converted with toInt. If it is null, the
                                        // comment stays unchanged and no row redraw is requested.
                                        pushLikeComment.totalLike?.let { totalLike ->
                                            comment.totalLike = totalLike.toInt()
                                            adapter.notifyItemChanged(position)
                                        }
                                    }
                                }
                            }
                        }
                    }
                    "receiver.new.comment.action" -> {
                        val pushComment = intent.getParcelableExtra<CommentData>("push_comment_data")
                        pushComment?.let {
                            // Nothing happens if the fragment's adapter has not been created yet.
                            fragment.commentAdapter?.addComment(pushComment)
                        }
                    }
                }
            }
        }
    }
}
