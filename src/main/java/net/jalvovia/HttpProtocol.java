package net.jalvovia;

/**
 * The protocols a response can be built with (see HttpResponse.ResponseBuilder.protocol).
 */
public enum HttpProtocol {
    HTTP_1_0,
    HTTP_1_1,
    SPDY_3,
    HTTP_2
}
