/*
 * Static helpers that build platform builders for notification bubble metadata, media route info
 * and route discovery preferences, and tag route builders with remote playback features.
 */
package unnamed;

import android.app.Notification;
import android.app.PendingIntent;
import android.graphics.drawable.Icon;
import android.media.MediaRoute2Info;
import android.media.RouteDiscoveryPreference;

import java.util.ArrayList;

public abstract class MediaRouteFactory {

    public static void doNothing(){}

    public static void doNothingElse() {}

    /**
     * The Notification.BubbleMetadata.Builder(PendingIntent, Icon) constructor exists from API 30,
     * so callers must check the level first.
     */
    public static Notification.BubbleMetadata.Builder newBubbleMetadataBuilder(PendingIntent pendingIntent, Icon icon) {
        return new Notification.BubbleMetadata.Builder(pendingIntent, icon);
    }

    /**
     * The string is passed as a shortcut id; this builder form also requires API 30.
     */
    public static Notification.BubbleMetadata.Builder newBubbleMetadataBuilderForShortcut(String str) {
        return new Notification.BubbleMetadata.Builder(str);
    }

    /**
     * MediaRoute2Info.Builder requires API 30; id and name are passed as given.
     */
    public static MediaRoute2Info.Builder newRouteInfoBuilder(String id, String name) {
        return new MediaRoute2Info.Builder(id, name);
    }

    /**
     * The list holds preferred feature strings, and the false argument turns active scanning off.
     */
    public static RouteDiscoveryPreference.Builder newDiscoveryPreferenceBuilder(ArrayList list) {
        return new RouteDiscoveryPreference.Builder(list, false);
    }

    public static RouteDiscoveryPreference.Builder newDiscoveryPreferenceBuilderWithFlag(ArrayList list, boolean flag) {
        return new RouteDiscoveryPreference.Builder(list, flag);
    }

    /**
     * Each add helper mutates the given builder, so several can be applied to one route to declare
     * multiple features.
     */
    public static void addRemoteAudioPlayback(MediaRoute2Info.Builder builder) {
        builder.addFeature("android.media.route.feature.REMOTE_AUDIO_PLAYBACK");
    }

    public static void addVideoPlayback(MediaRoute2Info.Builder builder) {
        builder.addFeature("android.media.route.feature.REMOTE_VIDEO_PLAYBACK");
    }

    public static void addRemoteGroupPlayback(MediaRoute2Info.Builder builder) {
        builder.addFeature("android.media.route.feature.REMOTE_GROUP_PLAYBACK");
    }

}
