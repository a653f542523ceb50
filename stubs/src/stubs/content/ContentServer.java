package stubs.content;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

import stubs.StubServer;
import stubs.features.FeaturesServer;
import stubs.loginradius.LoginRadiusRoutes;
import stubs.podcasts.PodcastServer;
import stubs.signin.NicknameServer;

/**
 * Stand-in for the news content API (the real backend can't be had here). It serves on 127.0.0.1
 * and computes every answer from the request and the data files stubs/data/content/config.json
 * (topic groups, their topics and onboarding pages) and articles.json (articles with text, authors,
 * image urls and tags):
 * <ul>
 * <li>GET config: the urls the app builds its requests from, and the topic groups (the group "tags": tags, each
 * topic's address its tag's feed);</li>
 * <li>GET topics/{key}: the topic's articles, newest first, with an ETag (304 when unchanged);</li>
 * <li>GET articles/{id}: the article with its content blocks, a podcast article's episode last (404 when
 * unknown);</li>
 * <li>GET tags/{id}, authors/{id}: the articles with that tag or by that author (each author with their description);</li>
 * <li>GET search/tags?q=: the tags whose name contains the query;</li>
 * <li>GET icons: the topic icons index;</li>
 * <li>GET groups/{endpoint}: a group as the configuration lists it (its restUrl);</li>
 * <li>GET podcasts/{key}: a podcast article's episode block (its url);</li>
 * <li>GET news/{slug}-{id}: an article's web address, the story as a plain page;</li>
 * <li>GET live/{id}: the live event that article {id} names, its title and the article's paragraphs as its entries;</li>
 * <li>GET images/...: every image address the configuration and the articles give, a placeholder PNG
 * (one disc in a colour chosen by the address);</li>
 * <li>GET instagram/oembed?url=: the embed of an Instagram post that an article names (404 for another post);</li>
 * <li>the podcast signer (podcasts/sign/{key}), the episodes' audio and the data collector, as {@link PodcastServer} serves them.</li>
 * <li>the newer version's routes (v2/...), as {@link NewerApiRoutes} serves them.</li>
 * <li>the recommendations, the Taboola-style feed and the app-store version, as {@link FeaturesServer} serves them,
 * and the nickname check (api/nicknameUniqueness), as {@link NicknameServer} serves it.</li>
 * <li>the newer version's sign-in service (identity/v2/..., loginradius/proxy/v2), as {@link LoginRadiusRoutes} serves it.</li>
 * </ul>
 * Urls in answers are absolute, on the host the request was sent to. Other areas add routes with
 * {@link #route}. Run: {@code java ... stubs.content.ContentServer [port]}.
 */
public class ContentServer extends StubServer {

    public static final int DEFAULT_PORT = 8401;

    private final Gson gson = new GsonBuilder().disableHtmlEscaping().create();
    private final List<PodcastServer.Batch> collected;

    public ContentServer() {
        route("/config", this::config);
        route("/topics/", request -> feed(request, "topics/", (key, article) -> hasTopic(article, key)));
        route("/tags/", request -> feed(request, "tags/", (id, article) -> hasTag(article, id)));
        route("/authors/", request -> feed(request, "authors/", (id, article) -> hasAuthor(article, id)));
        route("/articles/", this::article);
        route("/search/tags", this::searchTags);
        route("/icons", this::icons);
        route("/groups/", this::group);
        route("/podcasts/", this::episode);
        route("/news/", this::page);
        route("/live/", this::liveEvent);
        route("/images/", request -> new Response(200, "image/png", placeholderPng(request.path)));
        collected = PodcastServer.install(this);
        route("/pages/", this::policyPage);
        NewerApiRoutes.install(this);
        route("/instagram/oembed", this::instagramEmbed);
        LoginRadiusRoutes.install(this);
        FeaturesServer.install(this);
        NicknameServer.install(this);
    }

    /** The oEmbed answer for an Instagram post that an article's block names (?url=): its caption as embed html. */
    private Response instagramEmbed(Request request) throws IOException {
        String url = request.query.get("url");
        for (JsonObject article : servedArticles()) {
            if (!article.has("embeds")) {
                continue;
            }
            for (JsonElement element : article.getAsJsonArray("embeds")) {
                JsonObject block = element.getAsJsonObject();
                if ("instagram".equals(block.get("type").getAsString()) && block.get("url").getAsString().equals(url)) {
                    JsonObject body = new JsonObject();
                    body.addProperty("html", "<blockquote class=\"instagram-media\" data-instgrm-permalink=\"" + url
                            + "\"><p>" + block.get("caption").getAsString() + "</p></blockquote>");
                    return Response.json(gson.toJson(body));
                }
            }
        }
        return Response.notFound();
    }

    /** The batches of events the collector received so far, in order. */
    public List<PodcastServer.Batch> batches() {
        synchronized (collected) {
            return new ArrayList<>(collected);
        }
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : DEFAULT_PORT;
        ContentServer server = new ContentServer();
        server.start(port);
        System.out.println("Content stand-in serving " + server.baseUrl());
    }

    // region data

    private static JsonObject configData() throws IOException {
        return JsonParser.parseString(data("content/config.json")).getAsJsonObject();
    }

    /** Articles published while the stand-in runs (as a newsroom adds them), besides the data file's. */
    private final List<JsonObject> published = new java.util.concurrent.CopyOnWriteArrayList<>();

    /** Publishes an article (the data file's form); the feeds and the article route serve it from now on. */
    public void publish(String articleJson) {
        published.add(JsonParser.parseString(articleJson).getAsJsonObject());
    }

    /** The articles this stand-in serves: those published while it runs and the data file's, newest first. */
    private List<JsonObject> servedArticles() throws IOException {
        List<JsonObject> out = new ArrayList<>(published);
        out.addAll(articles());
        out.sort(Comparator.comparing((JsonObject a) -> a.get("published").getAsString()).reversed());
        return out;
    }

    /** The articles of stubs/data/content/articles.json, newest first. */
    public static List<JsonObject> articles() throws IOException {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement element : JsonParser.parseString(data("content/articles.json")).getAsJsonArray()) {
            out.add(element.getAsJsonObject());
        }
        out.sort(Comparator.comparing((JsonObject a) -> a.get("published").getAsString()).reversed());
        return out;
    }

    private static String tail(Request request, String prefix) {
        return request.path.substring(request.path.indexOf(prefix) + prefix.length());
    }

    private static boolean hasTopic(JsonObject article, String key) {
        for (JsonElement topic : article.getAsJsonArray("topics")) {
            if (topic.getAsString().equals(key)) {
                return true;
            }
        }
        return false;
    }

    private static boolean hasTag(JsonObject article, String id) {
        for (JsonElement tag : article.getAsJsonArray("tags")) {
            if (tag.getAsJsonObject().get("id").getAsString().equals(id)) {
                return true;
            }
        }
        return false;
    }

    private static boolean hasAuthor(JsonObject article, String id) {
        for (JsonElement author : article.getAsJsonArray("authors")) {
            if (author.getAsJsonObject().get("id").getAsString().equals(id)) {
                return true;
            }
        }
        return false;
    }

    // endregion

    // region handlers

    private Response config(Request request) throws IOException {
        String host = host(request);
        JsonObject data = configData();
        JsonObject urls = new JsonObject();
        urls.addProperty("tags", host + "tags/");
        urls.addProperty("tagSearch", host + "search/tags?q=");
        urls.addProperty("authors", host + "authors/");
        urls.addProperty("articles", host + "articles/");
        urls.addProperty("icons", host + "icons");
        urls.addProperty("podcastsSigner", host + "podcasts/sign/");

        JsonArray groups = new JsonArray();
        for (JsonElement element : data.getAsJsonArray("groups")) {
            groups.add(groupInfo(host, element.getAsJsonObject()));
        }
        JsonObject config = new JsonObject();
        config.add("urls", urls);
        config.add("groups", groups);
        return Response.json(gson.toJson(config));
    }

    private static JsonObject groupInfo(String host, JsonObject source) {
        JsonObject group = source.deepCopy();
        group.addProperty("onBoardingImage", host + source.get("onBoardingImage").getAsString());
        group.addProperty("restUrl", host + "groups/" + source.get("endpoint").getAsString());
        JsonArray topics = new JsonArray();
        for (JsonElement t : source.getAsJsonArray("topics")) {
            String feed = "tags".equals(source.get("endpoint").getAsString()) ? "tags/" : "topics/";
            topics.add(topicInfo(host, t.getAsJsonObject(), source.get("deprecated").getAsBoolean(), feed));
        }
        group.add("topics", topics);
        return group;
    }

    /** A group's own address: the group as the configuration lists it. */
    private Response group(Request request) throws IOException {
        String endpoint = tail(request, "groups/");
        for (JsonElement element : configData().getAsJsonArray("groups")) {
            if (element.getAsJsonObject().get("endpoint").getAsString().equals(endpoint)) {
                return Response.json(gson.toJson(groupInfo(host(request), element.getAsJsonObject())));
            }
        }
        return Response.notFound();
    }

    private static JsonObject topicInfo(String host, JsonObject source, boolean deprecated, String feed) {
        JsonObject topic = new JsonObject();
        String key = source.get("key").getAsString();
        topic.addProperty("key", key);
        topic.addProperty("name", source.get("name").getAsString());
        topic.addProperty("restUrl", host + feed + key);
        topic.addProperty("count", source.get("count").getAsInt());
        topic.addProperty("adId", source.get("adId").getAsString());
        if (source.has("videoAdId")) {
            topic.addProperty("videoAdId", source.get("videoAdId").getAsString());
        }
        JsonObject placement = new JsonObject();
        placement.addProperty("firstPosition", source.get("firstAd").getAsInt());
        placement.addProperty("interval", source.get("adInterval").getAsInt());
        topic.add("adPlacement", placement);
        topic.addProperty("androidTopicIconId", source.get("icon").getAsString());
        topic.addProperty("trackingId", source.get("trackingId").getAsLong());
        topic.addProperty("default", source.get("default").getAsBoolean());
        topic.addProperty("mandatory", source.get("mandatory").getAsBoolean());
        topic.addProperty("deprecated", deprecated);
        return topic;
    }

    private interface ArticleFilter {
        boolean matches(String key, JsonObject article);
    }

    private Response feed(Request request, String prefix, ArticleFilter filter) throws IOException {
        String key = tail(request, prefix);
        String host = host(request);
        JsonArray included = new JsonArray();
        for (JsonObject article : servedArticles()) {
            if (filter.matches(key, article)) {
                JsonObject response = new JsonObject();
                response.add("data", metadata(host, article));
                response.add("included", new JsonArray());
                included.add(response);
            }
        }
        if (included.size() == 0 && prefix.equals("topics/") && !knownTopic(key)) {
            return Response.notFound();
        }
        JsonObject data = new JsonObject();
        data.addProperty("key", key);
        data.addProperty("name", key);
        data.addProperty("totalItemsAvailable", included.size());
        JsonObject body = new JsonObject();
        body.add("data", data);
        body.add("included", included);
        String json = gson.toJson(body);
        String eTag = "\"" + hash(json) + "\"";
        List<String> ifNoneMatch = request.headers.get("If-none-match");
        if (ifNoneMatch != null && ifNoneMatch.contains(eTag)) {
            return new Response(304, "application/json", new byte[0]).header("ETag", eTag);
        }
        return Response.json(json).header("ETag", eTag);
    }

    private static boolean knownTopic(String key) throws IOException {
        for (JsonElement group : configData().getAsJsonArray("groups")) {
            for (JsonElement topic : group.getAsJsonObject().getAsJsonArray("topics")) {
                if (topic.getAsJsonObject().get("key").getAsString().equals(key)) {
                    return true;
                }
            }
        }
        return false;
    }

    /** A plain HTML page (terms, privacy notice, ad policies) of stubs/data/content/pages, by its file name. */
    private Response policyPage(Request request) {
        try {
            return Response.text(200, "text/html; charset=utf-8", data("content/pages/" + request.path.substring("/pages/".length())));
        } catch (IOException e) {
            return Response.notFound();
        }
    }

    private Response article(Request request) throws IOException {
        String id = tail(request, "articles/");
        String host = host(request);
        for (JsonObject article : servedArticles()) {
            if (article.get("id").getAsString().equals(id)) {
                JsonObject body = new JsonObject();
                body.add("data", metadata(host, article));
                body.add("included", content(host, article));
                return Response.json(gson.toJson(body));
            }
        }
        return Response.notFound();
    }

    /** A podcast block's own address: the episode's block, found by its key. */
    private Response episode(Request request) throws IOException {
        String key = tail(request, "podcasts/");
        for (JsonObject article : servedArticles()) {
            if (article.has("podcast") && article.getAsJsonObject("podcast").get("key").getAsString().equals(key)) {
                return Response.json(gson.toJson(podcast(host(request), article)));
            }
        }
        return Response.notFound();
    }

    /** An article's web address: the story as a plain page. */
    private Response page(Request request) throws IOException {
        for (JsonObject article : servedArticles()) {
            if (articleUrl(host(request), article).equals(host(request) + request.path.substring(1))) {
                StringBuilder html = new StringBuilder("<html><body><h1>").append(escape(article.get("title").getAsString()))
                        .append("</h1><p><b>").append(escape(article.get("leadText").getAsString())).append("</b></p>");
                for (JsonElement paragraph : article.getAsJsonArray("body")) {
                    html.append("<p>").append(escape(paragraph.getAsString())).append("</p>");
                }
                return Response.text(200, "text/html; charset=utf-8", html.append("</body></html>").toString());
            }
        }
        return Response.notFound();
    }

    /** A live event's address (an embed's url, live/{id}): its title, then the article's paragraphs as its entries. */
    private Response liveEvent(Request request) throws IOException {
        for (JsonObject article : servedArticles()) {
            for (JsonElement element : article.has("embeds") ? article.getAsJsonArray("embeds") : new JsonArray()) {
                JsonObject block = element.getAsJsonObject();
                if ("live-event".equals(block.get("type").getAsString()) && request.path.equals("/" + block.get("url").getAsString())) {
                    StringBuilder html = new StringBuilder("<html><body><h1>").append(escape(block.get("title").getAsString())).append("</h1>");
                    for (JsonElement paragraph : article.getAsJsonArray("body")) {
                        html.append("<p>").append(escape(paragraph.getAsString())).append("</p>");
                    }
                    return Response.text(200, "text/html; charset=utf-8", html.append("</body></html>").toString());
                }
            }
        }
        return Response.notFound();
    }

    private static String escape(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;");
    }

    private Response searchTags(Request request) throws IOException {
        String query = request.query.getOrDefault("q", "").toLowerCase(Locale.ROOT);
        JsonArray included = new JsonArray();
        List<String> seen = new ArrayList<>();
        for (JsonObject article : servedArticles()) {
            for (JsonElement element : article.getAsJsonArray("tags")) {
                JsonObject tag = element.getAsJsonObject();
                String name = tag.get("name").getAsString();
                if (!query.isEmpty() && name.toLowerCase(Locale.ROOT).contains(query) && !seen.contains(name)) {
                    seen.add(name);
                    JsonObject item = new JsonObject();
                    item.addProperty("id", tag.get("id").getAsInt());
                    item.addProperty("value", name);
                    included.add(item);
                }
            }
        }
        JsonObject body = new JsonObject();
        body.add("included", included);
        return Response.json(gson.toJson(body));
    }

    private Response icons(Request request) throws IOException {
        String host = host(request);
        JsonObject icons = new JsonObject();
        for (String name : configData().getAsJsonObject("icons").keySet()) {
            icons.addProperty(name, host + configData().getAsJsonObject("icons").get(name).getAsString());
        }
        return Response.json(gson.toJson(icons));
    }

    // endregion

    // region answers

    private static JsonObject metadata(String host, JsonObject article) {
        String id = article.get("id").getAsString();
        JsonObject attributes = new JsonObject();
        attributes.addProperty("createdDate", article.get("published").getAsString());
        attributes.addProperty("publishedDate", article.get("published").getAsString());
        attributes.addProperty("lastModifiedDate", article.get("modified").getAsString());
        attributes.addProperty("state", "published");
        attributes.addProperty("comments", true);
        attributes.addProperty("title", article.get("title").getAsString());
        attributes.addProperty("heading", article.get("title").getAsString());
        attributes.addProperty("socialHeadline", article.get("title").getAsString());
        attributes.addProperty("leadText", article.get("leadText").getAsString());
        JsonArray authors = new JsonArray();
        for (JsonElement element : article.getAsJsonArray("authors")) {
            JsonObject source = element.getAsJsonObject();
            JsonObject author = new JsonObject();
            author.addProperty("id", source.get("id").getAsLong());
            author.addProperty("name", source.get("name").getAsString());
            author.addProperty("type", "author");
            author.addProperty("imageUrl", host + source.get("imageUrl").getAsString());
            author.addProperty("url", host + "authors/" + source.get("id").getAsString());
            author.addProperty("description", source.get("description").getAsString());
            authors.add(author);
        }
        attributes.add("authors", authors);
        JsonArray tags = new JsonArray();
        JsonArray searchTags = new JsonArray();
        for (JsonElement element : article.getAsJsonArray("tags")) {
            JsonObject tag = element.getAsJsonObject();
            tags.add(tag.get("name").getAsString());
            JsonObject searchTag = new JsonObject();
            searchTag.addProperty("name", tag.get("name").getAsString());
            searchTag.addProperty("tag_id", tag.get("id").getAsInt());
            searchTag.addProperty("id", tag.get("id").getAsString());
            searchTags.add(searchTag);
        }
        attributes.add("tags", tags);
        attributes.add("searchTags", searchTags);
        attributes.add("leadMedia", image(host, article, 0));
        attributes.addProperty("checksum", hash(article.toString()));

        JsonObject links = new JsonObject();
        String url = articleUrl(host, article);
        links.addProperty("url", url);
        links.addProperty("ownerUrl", url);
        links.addProperty("offlineUrl", host + "articles/" + id);

        JsonObject data = new JsonObject();
        data.addProperty("type", article.get("type").getAsString());
        data.addProperty("id", article.get("id").getAsLong());
        data.add("attributes", attributes);
        data.add("links", links);
        return data;
    }

    private static JsonObject image(String host, JsonObject article, long blockId) {
        JsonObject source = article.getAsJsonObject("image");
        JsonObject attributes = new JsonObject();
        attributes.addProperty("width", source.get("width").getAsInt());
        attributes.addProperty("height", source.get("height").getAsInt());
        attributes.addProperty("caption", source.get("caption").getAsString());
        attributes.addProperty("imageCredit", source.get("credit").getAsString());
        JsonObject links = new JsonObject();
        links.addProperty("url", host + source.get("url").getAsString());
        links.addProperty("thumbnailUrl", host + source.get("url").getAsString());
        JsonObject data = new JsonObject();
        data.addProperty("type", "image");
        data.addProperty("id", blockId);
        data.add("attributes", attributes);
        data.add("links", links);
        JsonObject image = new JsonObject();
        image.addProperty("type", "image");
        image.add("data", data);
        return image;
    }

    /**
     * The lead image, then one paragraph block per paragraph of the body (a link's "{site}" is this
     * server's address), then the article's embeds in their order.
     */
    private static JsonArray content(String host, JsonObject article) {
        JsonArray blocks = new JsonArray();
        long blockId = article.get("id").getAsLong() * 100;
        blocks.add(image(host, article, ++blockId));
        for (JsonElement paragraph : article.getAsJsonArray("body")) {
            JsonObject attributes = new JsonObject();
            attributes.addProperty("text", paragraph.getAsString().replace("{site}", host));
            blocks.add(block("paragraph", ++blockId, attributes, null));
        }
        if (article.has("embeds")) {
            for (JsonElement element : article.getAsJsonArray("embeds")) {
                blocks.add(embed(host, element.getAsJsonObject(), ++blockId));
            }
        }
        if (article.has("podcast")) {
            blocks.add(podcast(host, article));
        }
        return blocks;
    }

    /**
     * A podcast article's episode: the article's title, lead text and date, with the episode's id,
     * audio key, show name, length in seconds, price (0 when free) and, where the data gives one, its
     * type (0, or absent, for an episode this version plays).
     */
    private static JsonObject podcast(String host, JsonObject article) {
        JsonObject source = article.getAsJsonObject("podcast");
        JsonObject attributes = new JsonObject();
        attributes.addProperty("url", host + "podcasts/" + source.get("key").getAsString());
        attributes.addProperty("title", article.get("title").getAsString());
        attributes.addProperty("imageUrl", "");
        attributes.addProperty("key", source.get("key").getAsString());
        attributes.addProperty("description", article.get("leadText").getAsString());
        attributes.addProperty("subtitle", source.get("subtitle").getAsString());
        attributes.addProperty("publishedDate", article.get("published").getAsString());
        attributes.addProperty("duration", source.get("duration").getAsInt());
        attributes.addProperty("price", source.get("price").getAsInt());
        if (source.has("type")) {
            attributes.addProperty("episodeType", source.get("type").getAsInt());
        }
        JsonObject data = new JsonObject();
        data.addProperty("type", "podcast");
        data.addProperty("id", source.get("id").getAsLong());
        data.add("attributes", attributes);
        JsonObject block = new JsonObject();
        block.addProperty("type", "podcast");
        block.add("data", data);
        return block;
    }

    /** The article's web address on the host: news/{title slug}-{id}. */
    public static String articleUrl(String host, JsonObject article) {
        return host + "news/" + slug(article.get("title").getAsString()) + "-" + article.get("id").getAsString();
    }

    /**
     * A placeholder image for an image address: one disc, its colour chosen by the address, on a
     * light ground (article images 3:2, the others square), as a PNG.
     */
    static byte[] placeholderPng(String path) {
        int width = path.startsWith("/images/articles/") ? 120 : 64;
        int height = 64;
        int[] palette = {0xC0392B, 0x2471A3, 0x1E8449, 0xB9770E, 0x7D3C98, 0x117A65};
        int colour = palette[Math.floorMod(path.hashCode(), palette.length)];
        byte[] raw = new byte[height * (1 + width * 3)];
        int i = 0;
        for (int y = 0; y < height; y++) {
            raw[i++] = 0;
            for (int x = 0; x < width; x++) {
                double dx = x - width / 2.0, dy = y - height / 2.0;
                int rgb = dx * dx + dy * dy <= (height * 0.4) * (height * 0.4) ? colour : 0xEEEEEE;
                raw[i++] = (byte) (rgb >> 16);
                raw[i++] = (byte) (rgb >> 8);
                raw[i++] = (byte) rgb;
            }
        }
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        png.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1A, '\n'}, 0, 8);
        ByteBuffer header = ByteBuffer.allocate(13).putInt(width).putInt(height).put((byte) 8).put((byte) 2);
        chunk(png, "IHDR", header.array());
        ByteArrayOutputStream deflated = new ByteArrayOutputStream();
        try (DeflaterOutputStream out = new DeflaterOutputStream(deflated)) {
            out.write(raw);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        chunk(png, "IDAT", deflated.toByteArray());
        chunk(png, "IEND", new byte[0]);
        return png.toByteArray();
    }

    private static void chunk(ByteArrayOutputStream png, String type, byte[] data) {
        byte[] typeBytes = type.getBytes(StandardCharsets.US_ASCII);
        CRC32 crc = new CRC32();
        crc.update(typeBytes);
        crc.update(data);
        png.write(ByteBuffer.allocate(4).putInt(data.length).array(), 0, 4);
        png.write(typeBytes, 0, 4);
        png.write(data, 0, data.length);
        png.write(ByteBuffer.allocate(4).putInt((int) crc.getValue()).array(), 0, 4);
    }

    private static JsonObject block(String type, long id, JsonObject attributes, JsonObject links) {
        JsonObject data = new JsonObject();
        data.addProperty("type", type);
        data.addProperty("id", id);
        data.add("attributes", attributes);
        if (links != null) {
            data.add("links", links);
        }
        JsonObject block = new JsonObject();
        block.addProperty("type", type);
        block.add("data", data);
        return block;
    }

    /**
     * An embedded block of the data file as the API sends it: a gallery with its images, a video of
     * its provider, a live event, an Instagram post, a tweet or a piece of html.
     */
    private static JsonObject embed(String host, JsonObject source, long id) {
        String type = source.get("type").getAsString();
        JsonObject attributes = new JsonObject();
        switch (type) {
            case "gallery": {
                attributes.addProperty("title", source.get("title").getAsString());
                JsonArray included = new JsonArray();
                long imageId = id * 10;
                for (JsonElement element : source.getAsJsonArray("images")) {
                    JsonObject image = element.getAsJsonObject();
                    JsonObject imageAttributes = new JsonObject();
                    imageAttributes.addProperty("width", image.get("width").getAsInt());
                    imageAttributes.addProperty("height", image.get("height").getAsInt());
                    imageAttributes.addProperty("caption", image.get("caption").getAsString());
                    imageAttributes.addProperty("imageCredit", image.get("credit").getAsString());
                    JsonObject links = new JsonObject();
                    links.addProperty("url", host + image.get("url").getAsString());
                    links.addProperty("thumbnailUrl", host + image.get("url").getAsString());
                    included.add(block("image", ++imageId, imageAttributes, links));
                }
                JsonObject gallery = block(type, id, attributes, null);
                gallery.add("included", included);
                return gallery;
            }
            case "video": {
                attributes.addProperty("videoId", source.get("videoId").getAsString());
                attributes.addProperty("provider", source.get("provider").getAsString());
                attributes.addProperty("title", source.get("title").getAsString());
                attributes.addProperty("caption", source.get("caption").getAsString());
                attributes.addProperty("width", 1280);
                attributes.addProperty("height", 720);
                JsonObject links = new JsonObject();
                links.addProperty("thumbnailUrl", host + source.get("thumbnail").getAsString());
                return block(type, id, attributes, links);
            }
            case "live-event":
                attributes.addProperty("url", host + source.get("url").getAsString());
                attributes.addProperty("title", source.get("title").getAsString());
                return block(type, id, attributes, null);
            case "instagram":
                attributes.addProperty("instagramId", source.get("instagramId").getAsString());
                attributes.addProperty("url", source.get("url").getAsString());
                return block(type, id, attributes, null);
            case "twitter":
                attributes.addProperty("tweetId", source.get("tweetId").getAsString());
                attributes.addProperty("text", source.get("text").getAsString());
                return block(type, id, attributes, null);
            default:
                attributes.addProperty("html", source.get("html").getAsString());
                return block(type, id, attributes, null);
        }
    }

    private static String slug(String title) {
        return title.toLowerCase(Locale.ROOT).replaceAll("[^a-z0-9]+", "-").replaceAll("(^-|-$)", "");
    }

    private static String hash(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("SHA-1").digest(text.getBytes(StandardCharsets.UTF_8));
            StringBuilder out = new StringBuilder();
            for (int i = 0; i < 8; i++) {
                out.append(String.format("%02x", digest[i]));
            }
            return out.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    // endregion
}
