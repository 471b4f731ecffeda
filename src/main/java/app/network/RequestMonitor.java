package app.network;

/**
 * Watches the requests of a network configuration. No configuration sets one: the builder hands out null.
 */
public interface RequestMonitor {
}
