package stubs.podcasts;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import stubs.StubServer;

/**
 * Stand-in server (not the real backends) for the podcast feed and the event data collector.
 * The collector ({@code /apps-session/}, {@code /apps-articleview/}, {@code /apps-network/})
 * records each batch of events it is posted and answers 200.
 */
public class PodcastServer extends StubServer {

    /** One batch of events as the collector received it. */
    public static final class Batch {
        public final String path;
        public final List<JsonObject> events;

        Batch(String path, List<JsonObject> events) {
            this.path = path;
            this.events = events;
        }
    }

    private final List<Batch> batches = Collections.synchronizedList(new ArrayList<>());

    public PodcastServer() {
        route("/apps-session/", this::collect);
        route("/apps-articleview/", this::collect);
        route("/apps-network/", this::collect);
    }

    private Response collect(Request request) {
        if (!"POST".equals(request.method)) {
            return Response.text(405, "text/plain", "POST a batch of events");
        }
        JsonElement body;
        try {
            body = JsonParser.parseString(request.body);
        } catch (RuntimeException e) {
            return Response.text(400, "text/plain", "not JSON: " + e.getMessage());
        }
        if (!body.isJsonObject() || !body.getAsJsonObject().has("events") || !body.getAsJsonObject().get("events").isJsonArray()) {
            return Response.text(400, "text/plain", "a batch is {\"events\": [...]}");
        }
        JsonArray array = body.getAsJsonObject().getAsJsonArray("events");
        List<JsonObject> events = new ArrayList<>();
        for (JsonElement e : array) {
            events.add(e.getAsJsonObject());
        }
        batches.add(new Batch(request.path, events));
        return Response.json("{\"received\":" + events.size() + "}");
    }

    /** The batches received so far, in order. */
    public List<Batch> batches() {
        synchronized (batches) {
            return new ArrayList<>(batches);
        }
    }
}
