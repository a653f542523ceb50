/*
 * Receives the outcome of an enqueued HttpCall: a failure or a response.
 */
package net.jalvovia;

import java.io.IOException;

public interface HttpCallback {
    void onFailure(HttpCall call, Exception e);

    void onResponse(HttpCall call, HttpResponse response) throws IOException;
}
