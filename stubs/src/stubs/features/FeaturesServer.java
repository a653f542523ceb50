package stubs.features;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import stubs.StubServer;

/**
 * Stand-in server (not the real services) for the feature modules, computing each answer from the
 * request and the data files in stubs/data/features:
 * <ul>
 * <li>{@code GET /recommendations?url=ARTICLE_URL}: the news articles that share a tag with the
 * article at that url, newest first, the article itself left out (articles.json).</li>
 * <li>{@code GET /taboola/PUBLISHER/recommendations.get?app.apikey=..&source.url=..&rec.count=N}: a
 * Taboola-style feed, {"id": response id, "list": [...]}, of up to N items of taboola.json other
 * than the source url, in an order that depends on the source url; a request without an api key is
 * refused (401).</li>
 * <li>{@code GET /taboola/PUBLISHER/recommendations.notify-visible?response.id=..}: records the
 * notice; 400 without a response id.</li>
 * <li>{@code GET /playstore/PUBLISHER/version}: the app-store entry of that publisher's app,
 * {"app": name, "version": code} (playstore.json), 404 for an unknown one. It reports versions only:
 * it never reports a purchase.</li>
 * </ul>
 * {@link #install(StubServer)} puts the same routes on another server (the content stand-in), so
 * that the relative paths the app asks of its content service reach them.
 */
public class FeaturesServer extends StubServer {

    private final Routes routes = new Routes();

    public FeaturesServer() {
        routes.addTo(this);
    }

    /** Adds the routes to the given server; returns the server. */
    public static StubServer install(StubServer server) {
        new Routes().addTo(server);
        return server;
    }

    /** The response ids that visibility notices named, in the order received. */
    public List<String> visibleResponses() {
        return routes.visibleResponses();
    }

    private static final class Routes {
        private final List<String> visibleResponses = new ArrayList<>();

        void addTo(StubServer server) {
            server.route("/recommendations", this::recommendations);
            server.route("/taboola/", this::taboola);
            server.route("/playstore/", this::playStore);
        }

        synchronized List<String> visibleResponses() {
            return new ArrayList<>(visibleResponses);
        }

        private Response recommendations(Request request) throws IOException {
            String url = request.query.get("url");
            if (url == null || url.isEmpty()) {
                return Response.text(400, "text/plain", "url is required");
            }
            JsonArray articles = JsonParser.parseString(StubServer.data("features/articles.json")).getAsJsonArray();
            JsonObject source = null;
            for (JsonElement e : articles) {
                if (url.equals(e.getAsJsonObject().get("url").getAsString())) {
                    source = e.getAsJsonObject();
                }
            }
            List<JsonObject> found = new ArrayList<>();
            if (source != null) {
                JsonArray tags = source.getAsJsonArray("tags");
                for (JsonElement e : articles) {
                    JsonObject article = e.getAsJsonObject();
                    if (article != source && shareTag(tags, article.getAsJsonArray("tags"))) {
                        found.add(article);
                    }
                }
            }
            found.sort((a, b) -> Long.compare(b.get("lastModified").getAsLong(), a.get("lastModified").getAsLong()));
            JsonArray out = new JsonArray();
            found.forEach(out::add);
            return Response.json(out.toString());
        }

        private static boolean shareTag(JsonArray a, JsonArray b) {
            for (JsonElement x : a) {
                if (b.contains(x)) {
                    return true;
                }
            }
            return false;
        }

        private Response taboola(Request request) throws IOException {
            String[] parts = request.path.split("/");
            if (parts.length != 4) {
                return Response.notFound();
            }
            String key = request.query.get("app.apikey");
            if (key == null || key.isEmpty()) {
                return Response.text(401, "text/plain", "app.apikey is required");
            }
            String source = request.query.getOrDefault("source.url", "");
            switch (parts[3]) {
                case "recommendations.get": {
                    int count = Integer.parseInt(request.query.getOrDefault("rec.count", "4"));
                    JsonArray items = JsonParser.parseString(StubServer.data("features/taboola.json")).getAsJsonArray();
                    List<JsonElement> candidates = new ArrayList<>();
                    for (JsonElement e : items) {
                        if (!source.equals(e.getAsJsonObject().get("url").getAsString())) {
                            candidates.add(e);
                        }
                    }
                    JsonArray list = new JsonArray();
                    int start = candidates.isEmpty() ? 0 : Math.floorMod(source.hashCode(), candidates.size());
                    for (int i = 0; i < Math.min(count, candidates.size()); i++) {
                        list.add(candidates.get((start + i) % candidates.size()));
                    }
                    JsonObject out = new JsonObject();
                    out.addProperty("id", parts[2] + "-" + Integer.toHexString(source.hashCode()));
                    out.add("list", list);
                    return Response.json(out.toString());
                }
                case "recommendations.notify-visible": {
                    String id = request.query.get("response.id");
                    if (id == null || id.isEmpty()) {
                        return Response.text(400, "text/plain", "response.id is required");
                    }
                    synchronized (this) {
                        visibleResponses.add(id);
                    }
                    return new Response(200, "application/json", new byte[0]);
                }
                default:
                    return Response.notFound();
            }
        }

        private Response playStore(Request request) throws IOException {
            String[] parts = request.path.split("/");
            if (parts.length != 4 || !"version".equals(parts[3])) {
                return Response.notFound();
            }
            JsonObject apps = JsonParser.parseString(StubServer.data("features/playstore.json")).getAsJsonObject();
            JsonElement app = apps.get(parts[2]);
            return app == null ? Response.notFound() : Response.json(app.toString());
        }
    }
}
