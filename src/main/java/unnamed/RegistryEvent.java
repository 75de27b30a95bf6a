package unnamed;

/**
 * The event type every listener of a ListenerRegistry is filed under.
 */
public final class RegistryEvent {
}
