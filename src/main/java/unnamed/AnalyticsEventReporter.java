/*
 * Provides static hooks for player events such as dropped frames, decoder setup and release,
 * playback errors, rendered frames and audio session changes. Each hook takes a listener plus the
 * event's data. Every method body is empty, so a call has no effect: the listener is never
 * invoked, and all arguments, null included, are ignored.
 */
package unnamed;

/**
 * The class is abstract and has only static members, so callers use the methods directly and never
 * need an instance.
 */
public abstract class AnalyticsEventReporter {

    public static void reportDroppedFrames(com.applovin.exoplayer2.m.n listener, long time, int count) {
    }

    public static void reportVideoDisabled(com.applovin.exoplayer2.m.n listener, com.applovin.exoplayer2.c.e counters) {
    }

    public static void reportLoadCompleted(com.applovin.exoplayer2.m.n listener, com.applovin.exoplayer2.m.o size) {
    }

    public static void reportVideoDecoderInitialized(com.applovin.exoplayer2.m.n listener, com.applovin.exoplayer2.v format, com.applovin.exoplayer2.c.h evaluation) {
    }

    public static void reportPlaybackError(com.applovin.exoplayer2.m.n listener, Exception error) {
    }

    public static void reportVideoFrameRendered(com.applovin.exoplayer2.m.n listener, Object output, long time) {
    }

    public static void reportDecoderLoad(com.applovin.exoplayer2.m.n listener, String decoderName, long startTime, long duration) {
    }

    public static void reportAudioSessionChanged(com.applovin.exoplayer2.m.n listener, int count, long time) {
    }

    public static void reportAudioDisabled(com.applovin.exoplayer2.m.n listener, com.applovin.exoplayer2.c.e counters) {
    }

    public static void reportDecoderReleased(com.applovin.exoplayer2.m.n listener, String decoderName) {
    }

    public static void reportAudioInputFormatChanged(com.applovin.exoplayer2.m.n listener, com.applovin.exoplayer2.v format) {
    }
}
