package stubs.ads;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import stubs.StubServer;

/**
 * Stand-in for the ad server the in-app video-ad SDK calls (not the real service). On 127.0.0.1:
 * <ul>
 * <li>{@code /media/sdk/1.0.3/remote_config.json}, the path the SDK asks: its remote config
 * (stubs/data/ads/remote_config.json), the event-log collector pointed at this server's {@code /log};</li>
 * <li>{@code /rich/{tag}}: the ad for the tag, built from stubs/data/ads/tags.json (which names the
 * creative, its type and settings) and the creative template in stubs/data/ads/creatives; a tag
 * that file does not know gets a response without ad;</li>
 * <li>{@code /track}: tracking pixels, answered 204 (every request is recorded, see received());</li>
 * <li>{@code /log}: the SDK's event log, answered 204;</li>
 * <li>{@code /media/{file}}: the media files the creatives name (stubs/data/ads/media), 404 for any other;</li>
 * <li>{@code /landing?tag=}: the creatives' click-through, a plain page naming the tag.</li>
 * </ul>
 * The SDK reaches it through MelsadexConfiguration.baseUrl.
 */
public class AdServerStub extends StubServer {

    /** Where the SDK asks for its remote config (BaseAdPublisher). */
    private static final String REMOTE_CONFIG = "/media/sdk/1.0.3/remote_config.json";

    public AdServerStub() {
        route(REMOTE_CONFIG, request -> request.path.equals(REMOTE_CONFIG)
                ? Response.json(data("ads/remote_config.json").replace("${base}", base())) : Response.notFound());
        route("/rich/", request -> rich(request.path.substring("/rich/".length())));
        route("/track", request -> new Response(204, "text/plain", new byte[0]));
        route("/log", request -> new Response(204, "text/plain", new byte[0]));
        route("/media/", request -> media(request.path.substring("/media/".length())));
        route("/landing", request -> Response.text(200, "text/html; charset=utf-8", "<html><body><h1>Advertiser page</h1><p>Ad tag: "
                + request.query.getOrDefault("tag", "").replace("&", "&amp;").replace("<", "&lt;") + "</p></body></html>"));
    }

    /** The requests made to the tracking endpoint, in order. */
    public java.util.List<Request> trackHits() {
        java.util.List<Request> hits = new java.util.ArrayList<>();
        for (Request request : received()) {
            if (request.path.equals("/track")) {
                hits.add(request);
            }
        }
        return hits;
    }

    private String base() {
        String url = baseUrl();
        return url.substring(0, url.length() - 1);
    }

    private Response rich(String tag) throws IOException {
        try {
            JSONObject tags = new JSONObject(data("ads/tags.json"));
            JSONObject response = new JSONObject();
            JSONArray ads = new JSONArray();
            JSONObject entry = tags.optJSONObject(tag);
            if (entry != null) {
                String content = data("ads/creatives/" + entry.getString("creative"))
                        .replace("${base}", base()).replace("${tag}", tag);
                JSONObject ad = new JSONObject();
                ad.put("type", entry.getString("type"));
                ad.put("content", content);
                ad.put("settings", entry.getJSONObject("settings"));
                ads.put(ad);
            }
            response.put("ads", ads);
            return Response.json(response.toString());
        } catch (JSONException e) {
            throw new IOException(e);
        }
    }

    private Response media(String name) throws IOException {
        if (name.contains("..") || name.contains("/")) {
            return Response.notFound();
        }
        File dir = new File("").getAbsoluteFile();
        while (dir != null) {
            File file = new File(dir, "stubs/data/ads/media/" + name);
            if (file.isFile()) {
                String type = name.endsWith(".png") ? "image/png" : name.endsWith(".mp4") ? "video/mp4" : "application/octet-stream";
                return new Response(200, type, Files.readAllBytes(file.toPath()));
            }
            dir = dir.getParentFile();
        }
        return Response.notFound();
    }
}
