package sdk.core.tracking.event;

import net.jalvovia.HttpCall;
import net.jalvovia.HttpCallback;

/**
 * A tracking event with the call that sends it; a disabled event is not sent.
 */
public class EventCall {
    private final TrackingEvent event;
    private final HttpCall call;

    public EventCall(TrackingEvent event, HttpCall call) {
        this.event = event;
        this.call = call;
    }

    public void enqueue(HttpCallback callback) {
        if (event.isEnabled() && call != null) {
            call.enqueue(callback);
        }
    }
}
