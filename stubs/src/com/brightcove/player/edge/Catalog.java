/*
 * Stand-in for the Brightcove Player SDK's video catalog (not served by a public registry; the video
 * service is not rebuilt): findVideoByID looks the id up in stubs/data/brightcove/videos.json off the
 * main thread and answers on the main thread with the video's properties, or onError for an unknown
 * id. Its still (a path in the data) is an image of the content stand-in: it is handed out on the
 * content address the app's setting gives (Configuration), as the content's other images are.
 */
package com.brightcove.player.edge;

import android.os.Handler;
import android.os.Looper;

import com.brightcove.player.event.EventEmitter;
import com.brightcove.player.model.Video;
import com.solrodor.library.data.config.Configuration;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import stubs.StubServer;

public class Catalog {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private final EventEmitter eventEmitter;
    private final String accountId;
    private final String policyKey;

    public Catalog(EventEmitter eventEmitter, String accountId, String policyKey) {
        this.eventEmitter = eventEmitter;
        this.accountId = accountId;
        this.policyKey = policyKey;
    }

    public void findVideoByID(String videoId, Map<String, String> queryParameters, VideoListener listener) {
        new Thread(() -> {
            Video video = null;
            String error;
            try {
                video = find(videoId);
                error = "Video not found: " + videoId;
            } catch (IOException | JSONException e) {
                error = e.getMessage();
            }
            final Video found = video;
            final String message = error;
            MAIN.post(() -> {
                if (found != null) {
                    listener.onVideo(found);
                } else {
                    listener.onError(message);
                }
            });
        }, "catalog-" + videoId).start();
    }

    private Video find(String videoId) throws IOException, JSONException {
        JSONArray videos = new JSONArray(StubServer.data("brightcove/videos.json"));
        for (int i = 0; i < videos.length(); i++) {
            JSONObject json = videos.getJSONObject(i);
            if (json.getString("id").equals(videoId)) {
                Map<String, Object> properties = new HashMap<>();
                properties.put("id", videoId);
                properties.put("name", json.optString("name"));
                String still = json.optString("stillImageUri");
                properties.put("stillImageUri", still.isEmpty() ? still : Configuration.getBaseUrl() + still);
                properties.put("duration", json.optInt("duration"));
                HashMap<String, String> customFields = new HashMap<>();
                JSONObject fields = json.optJSONObject("customFields");
                if (fields != null) {
                    for (Iterator<String> keys = fields.keys(); keys.hasNext(); ) {
                        String key = keys.next();
                        customFields.put(key, fields.getString(key));
                    }
                }
                properties.put("customFields", customFields);
                List<Integer> cuePoints = new ArrayList<>();
                JSONArray points = json.optJSONArray("cuePoints");
                for (int j = 0; points != null && j < points.length(); j++) {
                    cuePoints.add(points.getInt(j));
                }
                properties.put("cuePoints", cuePoints);
                return new Video(properties);
            }
        }
        return null;
    }
}
