/*
 * Handles the result of queued tracking requests. Any response, whatever its status, just has its
 * body closed. A failure is only logged, with the request URL and exception message, and is never
 * retried.
 */
package app.analytics;

import net.jalvovia.HttpCall;
import net.jalvovia.HttpCallback;
import net.jalvovia.HttpResponse;
import adserver.log.Logger;

class EventTrackerCallback implements HttpCallback {
    final TrackingService tracker;

    EventTrackerCallback(TrackingService tracker) {
        this.tracker = tracker;
    }

    @Override
    public void onResponse(HttpCall httpCall, HttpResponse response) {
        // Closing is the only action, so an error status still counts as delivered.
        response.body().close();
    }

    @Override
    public void onFailure(HttpCall httpCall, Exception exception) {
        Logger.debug("EventTracker", "Unable to send the event: " +
                httpCall.request().url() + " cause: " + exception.getMessage());
    }
}
