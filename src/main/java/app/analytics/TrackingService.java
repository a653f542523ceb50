/*
 * Sends tracking events as fire-and-forget HTTP requests through one shared instance. track stores
 * a user agent read from the context and then calls sendEvent. sendEvent lazily creates one reused
 * client, builds a request to the event URL with that User-Agent header, and enqueues it wrapped
 * in an EventCall, with an EventTrackerCallback for the outcome.
 */
package app.analytics;

import android.content.Context;

import java.util.concurrent.TimeUnit;

import net.jalvovia.ClientFactory;
import net.jalvovia.HttpClient;
import net.jalvovia.HttpRequest;
import adserver.log.Logger;
import sdk.core.tracking.event.EventCall;
import sdk.core.tracking.event.TrackingEvent;
import sdk.core.tracking.event.TrackerConfig;
import tv.melsadex.utils.DeviceInfo;

public class TrackingService {

    private HttpClient client;
    private String userAgent;

    private static TrackingService instance;

    private TrackingService() {
    }

    public static TrackingService getInstance() {
        if (instance == null) {
            instance = new TrackingService();
        }
        return instance;
    }

    /**
     * Returns silently for a null event, a client that cannot be created, a missing request
     * builder or a URL the builder rejects. The client and its timeout, in milliseconds from
     * TrackerConfig.TIMEOUT, are set up only once. A new factory is still made on every call to
     * obtain a request builder.
     */
    private void sendEvent(TrackingEvent event) {
        if (event == null) return;

        ClientFactory httpClientFactory = new ClientFactory();
        if (this.client == null) {
            this.client = httpClientFactory.newClient();
            if (client == null) {
                Logger.debug("EventTracker", "Unable to instantiate a " + HttpClient.class.getSimpleName());
                return;
            }
            this.client.setTimeout(TrackerConfig.TIMEOUT.intValue(), TimeUnit.MILLISECONDS);
        }

        HttpRequest.RequestBuilder builder = httpClientFactory.newRequestBuilder();
        if (builder == null) return;

        try {
            builder.url(event.getUrl());
        } catch (Exception ex) {
            Logger.error("EventTracker", "Event Module malformed url", ex);
            return;
        }

        // track sets this value just before each call, so each request carries the user agent from
        // that call's context.
        builder.header("User-Agent", userAgent);

        HttpRequest request = builder.build();

        EventCall h = new EventCall(event, this.client.newCall(request));
        h.enqueue(new EventTrackerCallback(this));
    }

    /**
     * Drops an event when the context, the event or its URL is null. This happens before the user
     * agent is read.
     */
    public void track(Context context, TrackingEvent event) {
        if (context == null || event == null || event.getUrl() == null) {
            return;
        }

        this.userAgent = DeviceInfo.getUserAgent(context);

        sendEvent(event);
    }
}
