/*
 * Creates the HTTP client, request builder and response builder by reflection, so callers only
 * deal with the HttpClient, HttpRequest and HttpResponse interfaces. Each new* method asks its
 * getter for the implementation class. On first use the getter falls back to the OkHttp-backed
 * class and caches it in a static field that every factory instance shares. The method then calls
 * that class's first public constructor with no arguments. Failures never propagate: some print a
 * stack trace, and the method returns null.
 */
package net.jalvovia;

import java.lang.reflect.InvocationTargetException;

import net.jalvovia.okhttp.OkHttpClient;
import net.jalvovia.okhttp.OkHttpRequest.OkHttpRequestBuilder;
import net.jalvovia.okhttp.OkHttpResponse.OkHttpResponseBuilder;

public class ClientFactory {
    /**
     * Only the getters below assign these, each once while the field is still null, so after the
     * first call the class stays fixed for the whole process.
     */
    private static Class<? extends HttpClient> clientClass;
    private static Class<? extends HttpRequest.RequestBuilder> requestBuilderClass;
    private static Class<? extends HttpResponse.ResponseBuilder> responseBuilderClass;

    public HttpResponse.ResponseBuilder newResponseBuilder() {
        try {
            // Takes the first entry of getConstructors() and passes no arguments, so the class
            // needs a public no-argument constructor; OkHttpResponseBuilder's constructor also
            // presets an empty message.
            return (HttpResponse.ResponseBuilder) getResponseBuilderClass().getConstructors()[0].newInstance();
        } catch (Exception e) {
            // Reflection failures and a failed cast print a new InstantiationException's stack
            // trace. Any other exception is swallowed without output, for example an index error
            // when the class has no public constructor.
            if (e instanceof InstantiationException ||
                    e instanceof IllegalAccessException ||
                    e instanceof InvocationTargetException) {
                new InstantiationException("Unable to instantiate the " + HttpResponse.ResponseBuilder.class.getSimpleName()).printStackTrace();
            } else if (e instanceof ClassCastException) {
                new InstantiationException("Unable to cast the given client to " + HttpResponse.ResponseBuilder.class.getSimpleName()).printStackTrace();
            }
        }
        // Reached only after an exception, so callers must check the result for null.
        return null;
    }

    public HttpClient newClient() {
        try {
            // OkHttpClient declares no constructor, so the implicit public no-argument one is what
            // gets invoked here.
            return (HttpClient) getClientClass().getConstructors()[0].newInstance();
        } catch (Exception e) {
            if (e instanceof InstantiationException ||
                    e instanceof IllegalAccessException ||
                    e instanceof InvocationTargetException) {
                new InstantiationException("Unable to instantiate the " + HttpClient.class.getSimpleName()).printStackTrace();
            } else if (e instanceof ClassCastException) {
                new InstantiationException("Unable to cast the given client to NetworkClient" + HttpClient.class.getSimpleName()).printStackTrace();
            }
        }
        return null;
    }

    public HttpRequest.RequestBuilder newRequestBuilder() {
        try {
            return (HttpRequest.RequestBuilder) getRequestBuilderClass().getConstructors()[0].newInstance();
        } catch (Exception e) {
            if (e instanceof InstantiationException ||
                    e instanceof IllegalAccessException ||
                    e instanceof InvocationTargetException) {
                new InstantiationException("Unable to instantiate the " + HttpRequest.RequestBuilder.class.getSimpleName()).printStackTrace();
            } else if (e instanceof ClassCastException) {
                new InstantiationException("Unable to cast the given client to " + HttpRequest.RequestBuilder.class.getSimpleName()).printStackTrace();
            }
        }
        return null;
    }

    /**
     * The body never throws the declared ClassNotFoundException; it only fills the cache on the
     * first call.
     */
    public Class<? extends HttpClient> getClientClass() throws ClassNotFoundException {
        if (clientClass == null) {
            clientClass = OkHttpClient.class;
        }
        return clientClass;
    }

    public Class<? extends HttpRequest.RequestBuilder> getRequestBuilderClass() throws ClassNotFoundException {
        if (requestBuilderClass == null) {
            requestBuilderClass = OkHttpRequestBuilder.class;
        }
        return requestBuilderClass;
    }

    public Class<? extends HttpResponse.ResponseBuilder> getResponseBuilderClass() throws ClassNotFoundException {
        if (responseBuilderClass == null) {
            responseBuilderClass = OkHttpResponseBuilder.class;
        }
        return responseBuilderClass;
    }

}
