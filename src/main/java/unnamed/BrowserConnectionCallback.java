package unnamed;

/**
 * Told when a media browser connects to its service, is refused, or loses the connection.
 */
public class BrowserConnectionCallback {
}
