/*
 * Exposes a response's status code, success flag and body, with a chained builder that assembles a
 * response from message, protocol, request and code.
 */
package net.jalvovia;

public interface HttpResponse {
    int code();

    boolean isSuccessful();

    HttpResponseBody body();

    interface ResponseBuilder {
        ResponseBuilder message(String message);

        ResponseBuilder protocol(HttpProtocol protocol);

        ResponseBuilder request(HttpRequest request);

        ResponseBuilder code(int code);

        HttpResponse build();
    }
}
