/*
 * Wraps an okhttp3 Call so it can be used through the library's HttpCall interface. execute and
 * request wrap OkHttp's results in OkHttpResponse and OkHttpRequest. enqueue hands OkHttp an
 * OkHttpCallback that reports back with this wrapper rather than the raw Call.
 */
package net.jalvovia.okhttp;

import java.io.IOException;

import net.jalvovia.HttpCall;
import net.jalvovia.HttpCallback;
import net.jalvovia.HttpClient;
import net.jalvovia.HttpRequest;
import net.jalvovia.HttpResponse;

import okhttp3.Call;
import okhttp3.Response;

public class OkHttpCall implements HttpCall {
    private Call call;

    public OkHttpCall(Call call) {
        this.call = call;
    }

    @Override
    public HttpResponse execute() throws IOException {
        return new OkHttpResponse(call.execute());
    }

    @Override
    public HttpRequest request() {
        return new OkHttpRequest(call.request());
    }

    @Override
    public void enqueue(HttpCallback callback) {
        call.enqueue(new OkHttpCallback(this, callback));
    }

    @Override
    public void cancel(HttpClient client) {
        // When an OkHttpClient is passed, its cancel discards and shuts down the shared okhttp3
        // client, so other calls made through it are affected as well as this one.
        if (call != null) {
            call.cancel();
        }
        if (client != null) {
            client.cancel();
        }

    }

    /**
     * Used by OkHttpCallback to wrap the raw Response it receives.
     */
    HttpResponse toResponse(Response response) {
        return new OkHttpResponse(response);
    }

}
