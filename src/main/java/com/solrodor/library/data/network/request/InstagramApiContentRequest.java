/*
 * A Volley request whose url is the oEmbed path with the post's url encoded as a query value.
 * parseNetworkResponse extracts the "html" field from the JSON reply and keeps Volley's cache
 * headers. deliverResponse then gives the markup to the listener, or writes it to the database
 * under the post id when there is no listener.
 */
package com.solrodor.library.data.network.request;

import android.net.Uri;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.solrodor.library.ObjectGraph;
import com.solrodor.library.data.cache.dbcache.MirrorDatabaseHelper;
import com.solrodor.library.data.cache.dbcache.dbhelper.ContentTypeHelper;
import com.solrodor.library.data.config.Configuration;

import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;

import timber.log.Timber;

/**
 * Fetches the embed markup of an Instagram post from the oEmbed service. Made with a post
 * id only, it stores the markup on that post's content rows; else it hands it to the listener.
 */
public class InstagramApiContentRequest extends Request<String> {

    /** The oEmbed service, on the content API's host (the base url setting). */
    private static final String OEMBED_PATH = "instagram/oembed/?omitscript=true&url=";
    private static final String POST_URL = "https://www.instagram.com/p/";

    private final String instagramPostId;
    private final Response.Listener<String> listener;

    /**
     * This constructor leaves the listener null, which selects the database path in
     * deliverResponse. Its errors are only logged as warnings.
     */
    public InstagramApiContentRequest(String instagramPostId) {
        super(Method.GET, buildUrl(POST_URL + instagramPostId + "/"),
                error -> Timber.w(error, "Instagram post %s not loaded", instagramPostId));
        this.instagramPostId = instagramPostId;
        this.listener = null;
    }

    public InstagramApiContentRequest(String postUrl, String shortcode, Response.Listener<String> listener,
            Response.ErrorListener errorListener) {
        // A given postUrl wins, and the shortcode builds the url only when postUrl is null. The
        // shortcode is still kept as the id used for storing if the listener is null.
        super(Method.GET, buildUrl(postUrl != null ? postUrl : POST_URL + shortcode + "/"), errorListener);
        this.instagramPostId = shortcode;
        this.listener = listener;
    }

    private static String buildUrl(String postUrl) {
        return Configuration.getBaseUrl() + OEMBED_PATH + Uri.encode(postUrl);
    }

    @Override
    protected Response<String> parseNetworkResponse(NetworkResponse response) {
        try {
            String json = new String(response.data, StandardCharsets.UTF_8);
            // A body that is not valid JSON, or has no "html" field, throws JSONException. That
            // becomes a ParseError, which goes to the error listener instead of deliverResponse.
            String html = new JSONObject(json).getString("html");
            return Response.success(html, HttpHeaderParser.parseCacheHeaders(response));
        } catch (JSONException e) {
            return Response.error(new ParseError(e));
        }
    }

    @Override
    protected void deliverResponse(String html) {
        // With a listener present, the markup goes only to it and nothing is written to the
        // database.
        if (listener != null) {
            listener.onResponse(html);
            return;
        }
        ObjectGraph objectGraph = new ObjectGraph();
        objectGraph.get(ContentTypeHelper.class).updateInstagramHtml(
                objectGraph.get(MirrorDatabaseHelper.class).getWritableDatabase(), instagramPostId, html);
    }
}
