package sdk.core.tracking.event;

/**
 * A tracking pixel to send: its URL, and whether sending is enabled (the host can turn tracking
 * off through MelsadexConfiguration.trackingDisabled).
 */
public class TrackingEvent {
    private final String url;
    private boolean enabled = true;

    public TrackingEvent(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }
}
