/*
 * Runs a JDK HttpServer on the loopback address that records every request (method, path, decoded
 * query, headers and UTF-8 body) in a synchronized list before routing it, so received also lists
 * requests that no route matched. The handler whose registered prefix is the longest one starting
 * the path answers. No match gives 404, and a RuntimeException or IOException from a handler
 * becomes a 500 carrying the exception text. start must run before port or baseUrl, which read the
 * live server. In the query map a key without '=' gets an empty value, and a repeated key keeps
 * its last value.
 */
package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in server base (not the real backend): serves on 127.0.0.1, routes each request by path
 * prefix to a handler that computes the answer from the request and the data files in stubs/data,
 * and keeps every request it received so that a caller can see what was sent.
 */
public class StubServer {

    /** One request as the server received it. */
    public static final class Request {
        public final String method;
        public final String path;
        public final Map<String, String> query;
        public final Map<String, List<String>> headers;
        public final String body;

        Request(String method, String path, Map<String, String> query, Map<String, List<String>> headers, String body) {
            this.method = method;
            this.path = path;
            this.query = query;
            this.headers = headers;
            this.body = body;
        }
    }

    /** An answer: status, content type and body. */
    public static final class Response {
        public final int status;
        public final String contentType;
        public final byte[] body;
        public final Map<String, String> headers = new LinkedHashMap<>();

        public Response(int status, String contentType, byte[] body) {
            this.status = status;
            this.contentType = contentType;
            this.body = body;
        }

        /** Adds a response header (ETag, Cache-Control...). */
        public Response header(String name, String value) {
            headers.put(name, value);
            return this;
        }

        public static Response json(String json) {
            return new Response(200, "application/json; charset=utf-8", json.getBytes(StandardCharsets.UTF_8));
        }

        public static Response text(int status, String contentType, String text) {
            return new Response(status, contentType, text.getBytes(StandardCharsets.UTF_8));
        }

        public static Response notFound() {
            return text(404, "text/plain", "not found");
        }
    }

    public interface Handler {
        Response handle(Request request) throws IOException;
    }

    private final Map<String, Handler> routes = new LinkedHashMap<>();
    private final List<Request> received = Collections.synchronizedList(new ArrayList<>());
    private HttpServer server;

    /** Routes requests whose path starts with the prefix; the longest matching prefix wins. */
    public StubServer route(String prefix, Handler handler) {
        routes.put(prefix, handler);
        return this;
    }

    /** Starts on the given port of 127.0.0.1, 0 for a free one. */
    public StubServer start(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::serve);
        server.start();
        return this;
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + port() + "/";
    }

    /** The address the request was sent to ("http://host:port/"), for the absolute urls of an answer. */
    public static String host(Request request) {
        List<String> hosts = request.headers.get("Host");
        return "http://" + (hosts == null || hosts.isEmpty() ? "127.0.0.1" : hosts.get(0)) + "/";
    }

    public void stop() {
        if (server != null) {
            server.stop(0);
        }
    }

    public List<Request> received() {
        synchronized (received) {
            return new ArrayList<>(received);
        }
    }

    private void serve(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        Request request = new Request(exchange.getRequestMethod(), path, query(exchange.getRequestURI().getRawQuery()),
                exchange.getRequestHeaders(), new String(readAll(exchange.getRequestBody()), StandardCharsets.UTF_8));
        received.add(request);
        Handler handler = null;
        int best = -1;
        for (Map.Entry<String, Handler> route : routes.entrySet()) {
            if (path.startsWith(route.getKey()) && route.getKey().length() > best) {
                handler = route.getValue();
                best = route.getKey().length();
            }
        }
        Response response;
        try {
            response = handler == null ? Response.notFound() : handler.handle(request);
        } catch (RuntimeException | IOException e) {
            response = Response.text(500, "text/plain", String.valueOf(e));
        }
        exchange.getResponseHeaders().set("Content-Type", response.contentType);
        response.headers.forEach(exchange.getResponseHeaders()::set);
        exchange.sendResponseHeaders(response.status, response.body.length == 0 ? -1 : response.body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(response.body);
        }
    }

    static Map<String, String> query(String raw) {
        Map<String, String> out = new LinkedHashMap<>();
        if (raw == null || raw.isEmpty()) {
            return out;
        }
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            out.put(decode(key), decode(value));
        }
        return out;
    }

    private static String decode(String s) {
        return java.net.URLDecoder.decode(s, StandardCharsets.UTF_8);
    }

    /** Reads a data file of stubs/data (the folder is found from the working directory or its parents). */
    public static String data(String name) throws IOException {
        File dir = new File("").getAbsoluteFile();
        while (dir != null) {
            File file = new File(dir, "stubs/data/" + name);
            if (file.isFile()) {
                return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
            }
            dir = dir.getParentFile();
        }
        throw new IOException("no data file stubs/data/" + name);
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) > 0) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }
}
