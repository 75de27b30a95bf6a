/*
 * A WorkManager worker that reads the last opened movie id from AppPreferences and posts one
 * high-priority notification through NotificationHelper. The work's tags choose both the texts and
 * the tag string passed along, so one worker serves two kinds of reminder.
 */
package com.bribevex.mainapp.service

import android.content.Context
import androidx.core.app.NotificationCompat
import androidx.work.Worker
import androidx.work.WorkerParameters
import com.bribevex.R
import unnamed.AppPreferences
import unnamed.NotificationHelper

/**
 * The reminder that MainActivity queues when it closes: it shows a notification that brings the
 * user back to the movie last opened (or to the app), with the next-episode text when queued
 * under the remind_next_episode tag.
 */
class RemindUserService(context: Context, params: WorkerParameters) : Worker(context, params) {

    override fun doWork(): Result {
        val nextEpisode = tags.contains("remind_next_episode")
        // The id is -1 when no movie id was ever stored, and that value goes to NotificationHelper
        // unchanged.
        val movieId = AppPreferences(applicationContext).preferences.getInt("current_detail_open_key", -1)
        NotificationHelper(applicationContext).showNotification(
            movieId,
            NotificationCompat.PRIORITY_HIGH,
            applicationContext.getString(if (nextEpisode) R.string.remind_next_episode_title else R.string.remind_use_app_title),
            applicationContext.getString(if (nextEpisode) R.string.remind_next_episode_message else R.string.remind_use_app_message),
            null,
            if (nextEpisode) "remind_next_episode" else "remind_use_app"
        )
        // Nothing here returns retry or failure, so a run that reaches this point is never retried
        // by WorkManager.
        return Result.success()
    }
}
