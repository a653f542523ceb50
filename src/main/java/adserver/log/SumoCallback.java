/*
 * HTTP callback for EventTracker's sends; failures are only logged at debug level, and successful
 * responses are closed without being read.
 */
package adserver.log;

import net.jalvovia.HttpCall;
import net.jalvovia.HttpCallback;
import net.jalvovia.HttpResponse;

/**
 * private SumoLogic request callback
 */
class SumoCallback implements HttpCallback {

    final EventTracker remoteLog;

    SumoCallback(EventTracker remoteLog) {
        this.remoteLog = remoteLog;
    }

    @Override
    public void onFailure(HttpCall call, Exception e) {
        Logger.debug("RemoteLog", "Fail sending sumologic request: " + e);
    }

    @Override
    public void onResponse(HttpCall call, HttpResponse response) {
        // The response content is never used; the body is only closed.
        response.body().close();
    }
}
