/*
 * Builds every answer anew on each request from the content data files, putting the address the
 * request reached in front of each relative image, page, podcast and author address; the topic and
 * latest lists follow the data file's article order and stop at count (100 by default) or
 * pageSize, and a topic list's ETag is the hex hash of its JSON, so a request whose If-none-match
 * names that tag gets an empty 304 instead.
 */
package stubs.content;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.util.List;

import stubs.StubServer;
import stubs.StubServer.Request;
import stubs.StubServer.Response;

/**
 * The content API's routes that the newer version of the app asks for (its Retrofit NewsApi), computed from the
 * same data files as the content stand-in's other routes (stubs/data/content/config.json, articles.json) and its
 * app configuration (app-config.json, "{host}" standing for the address the request was sent to):
 * <ul>
 * <li>GET v2/app-config: the app configuration (article API, feature addresses, capabilities);</li>
 * <li>GET v2/topics: the topics, each with the address of its list;</li>
 * <li>GET v2/topics/{key}: the topic's articles as teasers, newest first, with an ETag (304 when unchanged; 404 for
 * a topic the configuration lacks);</li>
 * <li>GET v2/articles/{id}: the article with its tags, authors and content blocks (the lead image, one paragraph each, then its
 * body image, embeds, factbox and podcast episode; 404 when unknown).</li>
 * <li>GET v2/puzzles: the puzzles tab's list (stubs/data/content/puzzles.json), each with the address of its page;</li>
 * <li>GET v2/puzzle-pages/{id}: the puzzle's page, its title and clues (404 when unknown).</li>
 * <li>POST v2/latest: the latest news of the topics whose addresses the body lists ({"urls": [...], "pageSize": n}):
 * their articles as teasers, newest first, each once, at most pageSize (its "dateLimit" in days is not applied: the
 * data files' dates are fixed).</li>
 * <li>GET v2/news-digest?noOfArticles=N: the news digest, the N newest articles (5 by default) as teasers.</li>
 * </ul>
 * {@link #install} adds them to a content stand-in (the {@link ContentServer} constructor does).
 */
public final class NewerApiRoutes {

    private static final Gson GSON = new Gson();

    private NewerApiRoutes() {
    }

    public static void install(StubServer server) {
        server.route("/v2/app-config", request ->
                Response.json(StubServer.data("content/app-config.json").replace("{host}", StubServer.host(request))));
        server.route("/v2/topics", NewerApiRoutes::topics);
        server.route("/v2/topics/", NewerApiRoutes::topic);
        server.route("/v2/articles/", NewerApiRoutes::article);
        server.route("/v2/puzzles", NewerApiRoutes::puzzles);
        server.route("/v2/puzzle-pages/", NewerApiRoutes::puzzlePage);
        server.route("/v2/latest", NewerApiRoutes::latest);
        server.route("/v2/news-digest", NewerApiRoutes::newsDigest);
    }

    private static List<JsonElement> configTopics() throws IOException {
        List<JsonElement> out = new java.util.ArrayList<>();
        for (JsonElement group : JsonParser.parseString(StubServer.data("content/config.json")).getAsJsonObject().getAsJsonArray("groups")) {
            if (!"tags".equals(group.getAsJsonObject().get("endpoint").getAsString())) { // tags are no topics
                group.getAsJsonObject().getAsJsonArray("topics").forEach(out::add);
            }
        }
        return out;
    }

    private static Response topics(Request request) throws IOException {
        JsonArray topics = new JsonArray();
        for (JsonElement element : configTopics()) {
            JsonObject source = element.getAsJsonObject();
            JsonObject topic = new JsonObject();
            topic.addProperty("key", source.get("key").getAsString());
            topic.addProperty("name", source.get("name").getAsString());
            topic.addProperty("url", StubServer.host(request) + "v2/topics/" + source.get("key").getAsString());
            topic.addProperty("count", source.get("count").getAsInt());
            topics.add(topic);
        }
        JsonObject body = new JsonObject();
        body.add("topics", topics);
        return Response.json(GSON.toJson(body));
    }

    private static Response newsDigest(Request request) throws IOException {
        int count = Integer.parseInt(request.query.getOrDefault("noOfArticles", "5"));
        List<JsonObject> newest = new java.util.ArrayList<>(ContentServer.articles());
        newest.sort((a, b) -> b.get("published").getAsString().compareTo(a.get("published").getAsString()));
        JsonArray articles = new JsonArray();
        for (JsonObject article : newest.subList(0, Math.min(count, newest.size()))) {
            articles.add(teaser(StubServer.host(request), article));
        }
        JsonObject body = new JsonObject();
        body.add("articles", articles);
        return Response.json(GSON.toJson(body));
    }

    private static Response topic(Request request) throws IOException {
        String key = request.path.substring("/v2/topics/".length());
        if (configTopics().stream().noneMatch(t -> t.getAsJsonObject().get("key").getAsString().equals(key))) {
            return Response.notFound();
        }
        int count = Integer.parseInt(request.query.getOrDefault("count", "100"));
        JsonArray articles = new JsonArray();
        for (JsonObject article : ContentServer.articles()) {
            boolean inTopic = false;
            for (JsonElement topic : article.getAsJsonArray("topics")) {
                inTopic |= topic.getAsString().equals(key);
            }
            if (inTopic && articles.size() < count) {
                articles.add(teaser(StubServer.host(request), article));
            }
        }
        JsonObject body = new JsonObject();
        body.addProperty("key", key);
        body.add("articles", articles);
        String json = GSON.toJson(body);
        String eTag = "\"" + Integer.toHexString(json.hashCode()) + "\"";
        List<String> ifNoneMatch = request.headers.get("If-none-match");
        if (ifNoneMatch != null && ifNoneMatch.contains(eTag)) {
            return new Response(304, "application/json", new byte[0]).header("ETag", eTag);
        }
        return Response.json(json).header("ETag", eTag);
    }

    private static Response latest(Request request) throws IOException {
        JsonObject query = JsonParser.parseString(request.body).getAsJsonObject();
        List<String> keys = new java.util.ArrayList<>();
        for (JsonElement url : query.getAsJsonArray("urls")) {
            keys.add(url.getAsString().substring(url.getAsString().lastIndexOf('/') + 1));
        }
        int pageSize = query.has("pageSize") ? query.get("pageSize").getAsInt() : 100;
        JsonArray articles = new JsonArray();
        for (JsonObject article : ContentServer.articles()) {
            boolean inTopics = false;
            for (JsonElement topic : article.getAsJsonArray("topics")) {
                inTopics |= keys.contains(topic.getAsString());
            }
            if (inTopics && articles.size() < pageSize) {
                articles.add(teaser(StubServer.host(request), article));
            }
        }
        JsonObject body = new JsonObject();
        body.add("articles", articles);
        return Response.json(GSON.toJson(body));
    }

    private static Response article(Request request) throws IOException {
        String id = request.path.substring("/v2/articles/".length());
        String host = StubServer.host(request);
        for (JsonObject source : ContentServer.articles()) {
            if (source.get("id").getAsString().equals(id)) {
                JsonObject article = teaser(host, source);
                JsonArray content = new JsonArray();
                JsonObject lead = new JsonObject();
                lead.addProperty("type", "image");
                lead.add("image", article.get("image"));
                content.add(lead);
                for (JsonElement paragraph : source.getAsJsonArray("body")) {
                    JsonObject block = new JsonObject();
                    block.addProperty("type", "paragraph");
                    block.addProperty("body", paragraph.getAsString().replace("{site}", host));
                    content.add(block);
                }
                if (source.has("bodyImage")) {
                    JsonObject image = source.getAsJsonObject("bodyImage").deepCopy();
                    image.addProperty("url", host + image.get("url").getAsString());
                    JsonObject block = new JsonObject();
                    block.addProperty("type", "image");
                    block.add("image", image);
                    content.add(block);
                }
                if (source.has("embeds")) {
                    source.getAsJsonArray("embeds").forEach(embed -> content.add(embed(host, embed.getAsJsonObject())));
                }
                if (source.has("factbox")) {
                    JsonObject factbox = source.getAsJsonObject("factbox").deepCopy();
                    factbox.addProperty("type", "factbox");
                    content.add(factbox);
                }
                if (source.has("podcast")) {
                    JsonObject episode = new JsonObject();
                    episode.addProperty("type", "podcast");
                    episode.addProperty("title", source.getAsJsonObject("podcast").get("subtitle").getAsString());
                    episode.addProperty("body", source.get("leadText").getAsString());
                    episode.addProperty("url", host + "podcasts/" + source.getAsJsonObject("podcast").get("key").getAsString());
                    episode.addProperty("duration", source.getAsJsonObject("podcast").get("duration").getAsInt());
                    content.add(episode);
                }
                article.add("content", content);
                article.add("tags", source.get("tags"));
                JsonArray authors = source.getAsJsonArray("authors").deepCopy();
                authors.forEach(author -> author.getAsJsonObject().addProperty("imageUrl", host + author.getAsJsonObject().get("imageUrl").getAsString()));
                article.add("authors", authors);
                return Response.json(GSON.toJson(article));
            }
        }
        return Response.notFound();
    }

    /**
     * An embed of the data file as a content block: a gallery's images and a live event's page at this server's
     * address, an Instagram post's embed html (its caption, as the oEmbed route answers it).
     */
    private static JsonObject embed(String host, JsonObject source) {
        JsonObject block = source.deepCopy();
        if (source.has("images")) {
            block.getAsJsonArray("images").forEach(image -> image.getAsJsonObject()
                    .addProperty("url", host + image.getAsJsonObject().get("url").getAsString()));
        }
        if ("live-event".equals(source.get("type").getAsString())) {
            block.addProperty("url", host + source.get("url").getAsString());
        }
        if (source.has("instagramId")) {
            block.addProperty("id", source.get("instagramId").getAsString());
            block.addProperty("html", "<blockquote>" + source.get("caption").getAsString() + "</blockquote>");
        }
        if (source.has("tweetId")) {
            block.addProperty("id", source.get("tweetId").getAsString());
        }
        return block;
    }

    private static JsonArray puzzleData() throws IOException {
        return JsonParser.parseString(StubServer.data("content/puzzles.json")).getAsJsonObject().getAsJsonArray("puzzles");
    }

    private static Response puzzles(Request request) throws IOException {
        JsonArray articles = new JsonArray();
        for (JsonElement element : puzzleData()) {
            JsonObject source = element.getAsJsonObject();
            JsonObject puzzle = new JsonObject();
            puzzle.addProperty("id", source.get("id").getAsString());
            puzzle.addProperty("title", source.get("title").getAsString());
            puzzle.addProperty("leadText", source.get("subtitle").getAsString());
            puzzle.addProperty("articleType", "puzzle");
            puzzle.addProperty("publishedDate", source.get("published").getAsString());
            puzzle.addProperty("onlineContentUrl", StubServer.host(request) + "v2/puzzle-pages/" + source.get("id").getAsString());
            articles.add(puzzle);
        }
        JsonObject body = new JsonObject();
        body.add("articles", articles);
        return Response.json(GSON.toJson(body));
    }

    private static Response puzzlePage(Request request) throws IOException {
        String id = request.path.substring("/v2/puzzle-pages/".length());
        for (JsonElement element : puzzleData()) {
            JsonObject source = element.getAsJsonObject();
            if (source.get("id").getAsString().equals(id)) {
                StringBuilder page = new StringBuilder("<html><body><h1>").append(source.get("title").getAsString()).append("</h1><ol>");
                source.getAsJsonArray("clues").forEach(clue -> page.append("<li>").append(clue.getAsString()).append("</li>"));
                return Response.text(200, "text/html", page.append("</ol></body></html>").toString());
            }
        }
        return Response.notFound();
    }

    /** The article's teaser fields: id, headline, lead text, dates, lead image and web address. */
    private static JsonObject teaser(String host, JsonObject source) {
        JsonObject article = new JsonObject();
        article.addProperty("id", source.get("id").getAsString());
        article.addProperty("title", source.get("title").getAsString());
        article.addProperty("leadText", source.get("leadText").getAsString());
        article.addProperty("articleType", source.get("type").getAsString());
        article.addProperty("publishedDate", source.get("published").getAsString());
        article.addProperty("lastModifiedDate", source.get("modified").getAsString());
        article.addProperty("onlineContentUrl", ContentServer.articleUrl(host, source));
        article.addProperty("commentsEnabled", true);
        JsonObject image = source.getAsJsonObject("image");
        JsonObject lead = new JsonObject();
        lead.addProperty("url", host + image.get("url").getAsString());
        lead.addProperty("caption", image.get("caption").getAsString());
        lead.addProperty("credit", image.get("credit").getAsString());
        lead.addProperty("width", image.get("width").getAsInt());
        lead.addProperty("height", image.get("height").getAsInt());
        article.add("image", lead);
        return article;
    }
}
