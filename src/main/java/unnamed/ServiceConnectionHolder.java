/*
 * volatile makes a connected service visible to every thread without a lock.
 */
package unnamed;

/**
 * The service a client is bound to, once connected.
 */
public final class ServiceConnectionHolder {
    public volatile Object service;
}
