package stubs.podcasts;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import stubs.StubServer;

/**
 * Stand-in server (not the real backends) for the podcast audio and the event data collector.
 * <ul>
 * <li>{@code GET /podcasts/sign/{key}}: the verification (signing) service, {"url": audio address}, for
 * the free episodes of the podcast articles of stubs/data/content/articles.json; a priced episode is
 * refused (403), as billing answers unpaid here. The content stand-in serves these routes too, at the
 * signer address its configuration hands out ({@link #install}), and the collector below.</li>
 * <li>{@code GET /audio/{key}.wav}: the episode's audio, a short WAV tone generated here; 404 for an
 * episode whose data says its audio is missing.</li>
 * <li>The collector ({@code /apps-session/}, {@code /apps-articleview/}, {@code /apps-network/})
 * records each batch of events it is posted and answers 200.</li>
 * </ul>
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

    private final List<Batch> batches;

    /** Length of the generated audio of every episode. */
    public static final int AUDIO_MILLIS = 1000;
    private static final int SAMPLE_RATE = 8000;

    public PodcastServer() {
        batches = install(this);
    }

    /**
     * Adds the signer, the audio and the collector to the given server (the content stand-in, whose
     * configuration hands out the signer's address); returns the list of the batches it records.
     */
    public static List<Batch> install(StubServer server) {
        List<Batch> batches = Collections.synchronizedList(new ArrayList<>());
        for (String collector : new String[]{"/apps-session/", "/apps-articleview/", "/apps-network/"}) {
            server.route(collector, r -> collect(r, batches));
        }
        server.route("/podcasts/sign/", r -> {
            JsonObject episode = episodeByKey(lastSegment(r.path));
            if (episode == null) {
                return Response.notFound();
            }
            JsonObject signed = new JsonObject();
            if (episode.get("price").getAsInt() > 0) {
                // as billing answers here: no purchase, so no entitlement to a priced episode
                signed.addProperty("error", "no entitlement");
                return Response.text(403, "application/json", signed.toString());
            }
            signed.addProperty("url", host(r) + "audio/" + episode.get("key").getAsString() + ".wav");
            return Response.json(signed.toString());
        });
        server.route("/audio/", r -> {
            JsonObject episode = episodeByKey(lastSegment(r.path).replaceFirst("\\.wav$", ""));
            if (episode == null || !episode.get("audio").getAsBoolean()) {
                return Response.notFound();
            }
            return new Response(200, "audio/wav", wav(AUDIO_MILLIS));
        });
        return batches;
    }

    private static String lastSegment(String path) {
        return path.substring(path.lastIndexOf('/') + 1);
    }

    private static JsonObject episodeByKey(String key) throws IOException {
        for (JsonElement article : JsonParser.parseString(data("content/articles.json")).getAsJsonArray()) {
            JsonObject episode = article.getAsJsonObject().getAsJsonObject("podcast");
            if (episode != null && episode.get("key").getAsString().equals(key)) {
                return episode;
            }
        }
        return null;
    }

    /** A mono 16-bit PCM WAV of a 440 Hz tone. */
    static byte[] wav(int millis) {
        int samples = SAMPLE_RATE * millis / 1000;
        ByteBuffer buffer = ByteBuffer.allocate(44 + samples * 2).order(ByteOrder.LITTLE_ENDIAN);
        buffer.put("RIFF".getBytes(StandardCharsets.US_ASCII)).putInt(36 + samples * 2)
                .put("WAVE".getBytes(StandardCharsets.US_ASCII))
                .put("fmt ".getBytes(StandardCharsets.US_ASCII)).putInt(16).putShort((short) 1).putShort((short) 1)
                .putInt(SAMPLE_RATE).putInt(SAMPLE_RATE * 2).putShort((short) 2).putShort((short) 16)
                .put("data".getBytes(StandardCharsets.US_ASCII)).putInt(samples * 2);
        for (int i = 0; i < samples; i++) {
            buffer.putShort((short) (Math.sin(2 * Math.PI * 440 * i / SAMPLE_RATE) * 8000));
        }
        return buffer.array();
    }

    private static Response collect(Request request, List<Batch> batches) {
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
