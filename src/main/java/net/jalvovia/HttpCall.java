/*
 * Abstracts one HTTP exchange, run either synchronously or asynchronously.
 */
package net.jalvovia;

import java.io.IOException;

public interface HttpCall {
    void enqueue(HttpCallback callback);

    void cancel(HttpClient client);

    HttpResponse execute() throws IOException;

    HttpRequest request();
}
