/*
 * Holds a channel buffer size that is read once at class load through
 * CoroutineUtils.getLongProperty and narrowed to int.
 */
package unnamed;

public final class ChannelConfig {
    public static final ChannelConfig INSTANCE = new ChannelConfig();
    public static final int DEFAULT_BUFFER_SIZE = (int) CoroutineUtils.getLongProperty("kotlinx.coroutines.channels.defaultBuffer", 64, 1, 2147483646);
}
