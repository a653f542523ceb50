/*
 * Ways a NativeVideoAdPublisher can build the ad container for its placement.
 */
package tv.melsadex.sdk.publisher;

public enum ContainerType {
    inRead,
    inReadTop,
    custom
}
