package stubs.features;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.net.URI;
import java.time.Instant;
import java.util.ArrayList;
import java.util.List;

import stubs.StubServer;
import stubs.content.ContentServer;

/**
 * Stand-in server (not the real services) for the feature modules, computing each answer from the
 * request, the content stand-in's articles (stubs/data/content/articles.json) and
 * stubs/data/features/playstore.json:
 * <ul>
 * <li>{@code GET /recommendations?url=ARTICLE_URL}: the articles that share a tag with the article
 * at that web address (news/{slug}-{id}), newest first, the article itself left out, their addresses
 * on the same host.</li>
 * <li>{@code GET /taboola/PUBLISHER/recommendations.get?app.apikey=..&source.url=..&rec.count=N}: a
 * Taboola-style feed, {"id": response id, "list": [...]}, of up to N of the articles other than the
 * source url, in an order that depends on the source url; a request without an api key is refused
 * (401).</li>
 * <li>{@code GET /taboola/PUBLISHER/recommendations.notify-visible?response.id=..}: records the
 * notice; 400 without a response id.</li>
 * <li>{@code GET /playstore/PUBLISHER/version}: the app-store entry of that publisher's app,
 * {"app": name, "version": code} (playstore.json), 404 for an unknown one. It reports versions only:
 * it never reports a purchase.</li>
 * </ul>
 * {@link #install(StubServer)} puts the same routes on another server (the content stand-in), so
 * that the relative paths the app asks of its content service reach them. Started on its own, it
 * serves the content stand-in's routes as well, so that the articles, pages and images its items
 * name are served where it hands them out.
 */
public class FeaturesServer extends ContentServer {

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
            URI address = URI.create(url);
            String host = address.getScheme() + "://" + address.getRawAuthority() + "/";
            List<JsonObject> articles = ContentServer.articles();
            JsonObject source = null;
            for (JsonObject article : articles) {
                if (url.equals(ContentServer.articleUrl(host, article))) {
                    source = article;
                }
            }
            JsonArray out = new JsonArray();
            if (source != null) {
                for (JsonObject article : articles) {
                    if (article != source && shareTag(source.getAsJsonArray("tags"), article.getAsJsonArray("tags"))) {
                        out.add(recommendation(host, article));
                    }
                }
            }
            return Response.json(out.toString());
        }

        /** An article as the recommendations list it, its addresses on the host of the article asked about. */
        private static JsonObject recommendation(String host, JsonObject article) {
            JsonObject item = new JsonObject();
            item.addProperty("title", article.get("title").getAsString());
            item.addProperty("socialHeadline", article.get("title").getAsString());
            JsonArray tags = new JsonArray();
            for (JsonElement tag : article.getAsJsonArray("tags")) {
                tags.add(tag.getAsJsonObject().get("name").getAsString());
            }
            item.add("tags", tags);
            item.addProperty("url", ContentServer.articleUrl(host, article));
            item.addProperty("leadtext", article.get("leadText").getAsString());
            item.addProperty("hasVideo", false);
            item.addProperty("type", article.get("type").getAsString());
            item.addProperty("lastModified", Instant.parse(article.get("modified").getAsString()).toEpochMilli());
            JsonObject image = new JsonObject();
            image.addProperty("caption", article.getAsJsonObject("image").get("caption").getAsString());
            image.addProperty("altText", article.getAsJsonObject("image").get("caption").getAsString());
            image.addProperty("href", host + article.getAsJsonObject("image").get("url").getAsString());
            item.add("image", image);
            return item;
        }

        private static boolean shareTag(JsonArray a, JsonArray b) {
            for (JsonElement x : a) {
                for (JsonElement y : b) {
                    if (x.getAsJsonObject().get("id").equals(y.getAsJsonObject().get("id"))) {
                        return true;
                    }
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
                    String host = StubServer.host(request);
                    List<JsonElement> candidates = new ArrayList<>();
                    for (JsonObject article : ContentServer.articles()) {
                        if (!source.equals(ContentServer.articleUrl(host, article))) {
                            candidates.add(taboolaItem(host, parts[2], article));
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

        /** An article as the Taboola-style feed lists it, branded with the publisher whose feed it is. */
        private static JsonObject taboolaItem(String host, String publisher, JsonObject article) {
            JsonObject item = new JsonObject();
            item.addProperty("name", article.get("title").getAsString());
            item.addProperty("url", ContentServer.articleUrl(host, article));
            item.addProperty("branding", publisher);
            JsonObject thumbnail = new JsonObject();
            thumbnail.addProperty("url", host + article.getAsJsonObject("image").get("url").getAsString());
            JsonArray thumbnails = new JsonArray();
            thumbnails.add(thumbnail);
            item.add("thumbnail", thumbnails);
            return item;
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
