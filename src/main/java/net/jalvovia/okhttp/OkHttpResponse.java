/*
 * Wraps an okhttp3 Response behind HttpResponse. code and isSuccessful tolerate a null response,
 * and the body is wrapped lazily and only once. The nested builder assembles a Response through
 * okhttp3's Response.Builder, translating the library's request and protocol types into OkHttp's.
 */
package net.jalvovia.okhttp;

import net.jalvovia.HttpProtocol;
import net.jalvovia.HttpRequest;
import net.jalvovia.HttpResponse;
import net.jalvovia.HttpResponseBody;

import okhttp3.Protocol;
import okhttp3.Response;

public class OkHttpResponse implements HttpResponse {
    private Response response;
    private OkHttpResponseBody body;

    public OkHttpResponse(Response response) {
        this.response = response;
    }

    @Override
    public int code() {
        // A null response reports code 0 and isSuccessful false instead of throwing.
        return response == null ? 0 : response.code();
    }

    @Override
    public boolean isSuccessful() {
        return response != null && response.isSuccessful();
    }

    @Override
    public HttpResponseBody body() {
        // The wrapper is created on first access and reused, so repeated calls share one reading
        // state; unlike code(), this dereferences response and fails when it is null.
        return body != null ? body : (body = new OkHttpResponseBody(response.body()));
    }

    public static class OkHttpResponseBuilder implements ResponseBuilder {

        Response.Builder builder = new Response.Builder();

        public OkHttpResponseBuilder() {
            // OkHttp's build rejects a missing message, request or protocol, or a negative code.
            // Presetting an empty message means callers only have to supply the request, protocol
            // and code.
            message("");
        }

        @Override
        public ResponseBuilder request(HttpRequest request) {
            // Requests of any other implementation are silently ignored, leaving the builder
            // without a request.
            if (request instanceof OkHttpRequest) {
                builder.request(((OkHttpRequest) request).getRequest());
            }
            return this;
        }

        @Override
        public HttpResponse build() {
            return new OkHttpResponse(builder.build());
        }

        @Override
        public ResponseBuilder code(int code) {
            builder.code(code);
            return this;
        }

        @Override
        public ResponseBuilder message(String message) {
            builder.message(message);
            return this;
        }

        @Override
        public ResponseBuilder protocol(HttpProtocol protocol) {
            Protocol p;
            // Values other than the three listed map to HTTP/1.1, while a null protocol throws
            // NullPointerException from the switch.
            switch (protocol) {
                case HTTP_1_0:
                    p = Protocol.HTTP_1_0;
                    break;
                case SPDY_3:
                    p = Protocol.SPDY_3;
                    break;
                case HTTP_2:
                    p = Protocol.HTTP_2;
                    break;
                default:
                    p = Protocol.HTTP_1_1;
                    break;
            }
            builder.protocol(p);
            return this;
        }
    }
}
