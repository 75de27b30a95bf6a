/*
 * Builds the Cast options from a stored receiver id and this app's expanded controls. CastContext
 * reads them when it is first created, so an id stored later applies only from the next process
 * start.
 */
package com.bribevex.mainapp.cast

import android.content.Context
import com.google.android.gms.cast.CastMediaControlIntent
import com.google.android.gms.cast.framework.CastOptions
import com.google.android.gms.cast.framework.OptionsProvider
import com.google.android.gms.cast.framework.SessionProvider
import com.google.android.gms.cast.framework.media.CastMediaOptions
import com.google.android.gms.cast.framework.media.NotificationOptions
import unnamed.AppPreferences

/**
 * Gives CastContext its options (named in the manifest): the receiver app id the server sent
 * (stored as google_cast_app_id), or the default media receiver before one is stored, and the
 * expanded controls as the activity the Cast notification and mini controller open.
 */
class CastOptionsProvider : OptionsProvider {

    override fun getCastOptions(context: Context): CastOptions {
        // A blank stored id counts as missing, so "  " falls back to the default media receiver
        // just as null does.
        val appId = AppPreferences(context).preferences.getString("google_cast_app_id", null)
            ?.takeIf { it.isNotBlank() }
            ?: CastMediaControlIntent.DEFAULT_MEDIA_RECEIVER_APPLICATION_ID
        // This passes a class name, not a class: the activity must stay declared in the manifest
        // under this name for the notification and the controls to open it.
        val expandedControls = ExpandedControlsActivity::class.java.name
        val notificationOptions = NotificationOptions.Builder()
            .setTargetActivityClassName(expandedControls)
            .build()
        val mediaOptions = CastMediaOptions.Builder()
            .setNotificationOptions(notificationOptions)
            .setExpandedControllerActivityClassName(expandedControls)
            .build()
        return CastOptions.Builder()
            .setReceiverApplicationId(appId)
            .setCastMediaOptions(mediaOptions)
            .build()
    }

    /**
     * Returning null adds no session providers beyond Cast's own.
     */
    override fun getAdditionalSessionProviders(context: Context): List<SessionProvider>? = null
}
