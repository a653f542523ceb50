/*
 * Adapts OkHttp's Callback to HttpCallback, passing the OkHttpCall wrapper instead of OkHttp's raw
 * Call so receivers only see library types.
 */
package net.jalvovia.okhttp;

import java.io.IOException;

import net.jalvovia.HttpCallback;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

class OkHttpCallback implements Callback {
    final OkHttpCall call;
    final HttpCallback callback;

    OkHttpCallback(OkHttpCall call, HttpCallback callback) {
        this.call = call;
        this.callback = callback;
    }

    @Override
    public void onFailure(Call _call, IOException e) {
        if (callback != null) {
            callback.onFailure(call, e);
        }
    }

    @Override
    public void onResponse(Call _call, Response response) throws IOException {
        if (callback != null) {
            callback.onResponse(call, call.toResponse(response));
        } else {
            // With no callback nobody else would consume the response, so it is closed here to
            // release its connection.
            response.close();
        }
    }
}
