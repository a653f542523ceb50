/*
 * Turns requests into calls, with a timeout setting and cancellation.
 */
package net.jalvovia;

import java.util.concurrent.TimeUnit;

public interface HttpClient {
    HttpCall newCall(HttpRequest request);

    void setTimeout(int timeout, TimeUnit timeUnit);

    void cancel();
}
