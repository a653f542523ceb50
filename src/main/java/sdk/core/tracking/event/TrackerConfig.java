package sdk.core.tracking.event;

/**
 * Settings of the tracking client.
 */
public class TrackerConfig {
    /** Timeout of a tracking request, in milliseconds. */
    public static final Integer TIMEOUT = 10 * 1000;
}
