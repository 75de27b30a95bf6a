/*
 * Posts notifications that open MainActivity with a movie id as an extra, on a channel that is
 * created first on Android O and later. Each post uses the shared notificationId counter and then
 * increments it. When the image URL is not blank, posting is left to Glide's callbacks:
 * big-picture style when the bitmap arrives, or plain when the load fails. Otherwise the
 * notification is posted at once.
 */
package unnamed

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.media.RingtoneManager
import android.os.Build
import androidx.annotation.RequiresApi
import androidx.core.app.NotificationCompat
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import com.bribevex.R
import com.bribevex.mainapp.main.MainActivity

class NotificationHelper(private val context: Context) {
    /**
     * Assigned on every showNotification call. createChannel reads it, so calling createChannel
     * before any showNotification finds it null and creates nothing.
     */
    private var notificationManager: NotificationManager? = null

    fun showNotification(
        movieId: Int,
        priority: Int,
        title: String,
        body: String,
        imageUrl: String?,
        channelId: String,
    ) {
        notificationManager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Only PRIORITY_HIGH maps to IMPORTANCE_HIGH; PRIORITY_MAX and PRIORITY_LOW both give
            // IMPORTANCE_DEFAULT.
            val importance = if (priority == NotificationCompat.PRIORITY_HIGH) {
                NotificationManager.IMPORTANCE_HIGH
            } else {
                NotificationManager.IMPORTANCE_DEFAULT
            }
            createChannel(importance, channelId)
        }
        val notificationSound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION)
        val intent = Intent(context, MainActivity::class.java)
        // With SINGLE_TOP, an existing MainActivity at the top of the task receives the intent
        // through onNewIntent rather than a new instance being started.
        intent.flags = Intent.FLAG_ACTIVITY_SINGLE_TOP
        intent.putExtra("notification_movie_id", movieId)
        // setPriority matters only before Android O; from O on, the channel importance chosen
        // above applies. Request code 0 and an Intent that differs only in its extras make every
        // call resolve to the same PendingIntent, and FLAG_UPDATE_CURRENT rewrites its extras with
        // this movieId.
        val notificationBuilder = NotificationCompat.Builder(context, channelId)
            .setAutoCancel(true)
            .setSound(notificationSound)
            .setContentTitle(title)
            .setSmallIcon(R.drawable.icon_notify)
            .setContentText(body)
            .setPriority(priority)
            .setContentIntent(
                PendingIntent.getActivity(
                    context,
                    0,
                    intent,
                    PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
                )
            )

        // When an image URL is given, posting waits for Glide's bitmap, or for its failure. The early
        // return keeps the plain version from also being posted.
        if (!imageUrl.isNullOrBlank()) {
            // The builder and this helper's manager are captured by the target, and posting
            // happens later, when Glide calls back.
            Glide.with(context).asBitmap().load(imageUrl).fitCenter()
                .error(R.mipmap.ic_launcher).into(object : CustomTarget<Bitmap>() {
                    override fun onLoadCleared(placeholder: Drawable?) {
                        // ignore
                    }

                    override fun onLoadFailed(errorDrawable: Drawable?) {
                        // Without its image the notification is posted plain.
                        notificationManager?.notify(notificationId, notificationBuilder.build())
                        notificationId++
                    }

                    override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
                        val bigPictureStyle =
                            NotificationCompat.BigPictureStyle().bigPicture(resource).bigLargeIcon(null as Bitmap?)
                        notificationBuilder.setStyle(bigPictureStyle)
                        notificationManager?.notify(notificationId, notificationBuilder.build())
                        notificationId++
                    }
                })
            return
        }
        notificationManager?.notify(notificationId, notificationBuilder.build())
        notificationId++
    }

    @RequiresApi(Build.VERSION_CODES.O)
    fun createChannel(importance: Int, notificationChannelId: String) {
        // The channel's user-visible name is the same string as its id.
        val notificationChannel = NotificationChannel(
            notificationChannelId,
            notificationChannelId,
            importance
        )
        notificationChannel.enableLights(true)
        notificationChannel.lightColor = Color.RED
        notificationChannel.enableVibration(true)
        // Android reads this array as alternating wait and vibrate durations in milliseconds,
        // starting with a wait.
        notificationChannel.vibrationPattern = longArrayOf(100, 200, 300, 400, 500, 400, 300, 200, 400)
        notificationManager?.createNotificationChannel(notificationChannel)
    }

    companion object {
        /**
         * Shared by every helper instance in the process and starts at 1. Each post uses the
         * current value and then increments it, so a new notification does not replace an earlier
         * one that has a different id.
         */
        var notificationId = 1
    }
}
