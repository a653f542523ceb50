/*
 * Empty marker interface that BaseAdPublisher implements.
 */
package tv.melsadex.sdk.publisher;

public interface AdPublisherCallbacks {
}
