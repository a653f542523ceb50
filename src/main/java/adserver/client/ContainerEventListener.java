/*
 * Receives the tracking URLs that VideoPlayer and SlotManager emit.
 */
package adserver.client;

public interface ContainerEventListener {
    void onUrl(String url);
}
