/*
 * Delegates reading and closing of a response body to an okhttp3 ResponseBody.
 */
package net.jalvovia.okhttp;

import java.io.IOException;

import net.jalvovia.HttpResponseBody;

import okhttp3.ResponseBody;

public class OkHttpResponseBody implements HttpResponseBody {
    private ResponseBody body;

    public OkHttpResponseBody(ResponseBody body) {
        this.body = body;
    }

    @Override
    public String readString() throws IOException {
        return body.string();
    }

    @Override
    public byte[] readBytes() throws IOException {
        try {
            return body.bytes();
        } catch (final NullPointerException e) {
            throw new IOException(e.getMessage());
        }
    }

    @Override
    public void close() {
        body.close();
    }
}
