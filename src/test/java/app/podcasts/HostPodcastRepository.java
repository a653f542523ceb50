package app.podcasts;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.time.Instant;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import app.podcasts.repository.PodcastRepository;
import io.reactivex.Observable;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * The host's podcast store for the tests (the program's own store, PodcastStore, lies outside the
 * podcast packages and is absent): reads the stand-in feed over HTTP.
 */
public class HostPodcastRepository implements PodcastRepository {
    private final OkHttpClient client = new OkHttpClient();
    private final String baseUrl;

    public HostPodcastRepository(String baseUrl) {
        this.baseUrl = baseUrl;
    }

    @Override
    public Observable<List<FeedRepository>> getPodcasts() {
        return Observable.fromCallable(() -> read("podcasts/feed"));
    }

    @Override
    public void refresh(String feed) {
    }

    @Override
    public Observable<List<FeedRepository>> getPodcastsForTopic(String feed) {
        return Observable.fromCallable(() -> read("podcasts/topic/" + feed));
    }

    private List<FeedRepository> read(String path) throws IOException {
        try (Response response = client.newCall(new Request.Builder().url(baseUrl + path).build()).execute()) {
            JsonArray array = JsonParser.parseString(response.body().string()).getAsJsonArray();
            List<FeedRepository> out = new ArrayList<>();
            for (JsonElement e : array) {
                JsonObject o = e.getAsJsonObject();
                out.add(new FeedRepository(o.get("id").getAsString(), o.get("key").getAsString(), o.get("title").getAsString(),
                        o.get("subtitle").getAsString(), o.get("description").getAsString(), o.get("image").getAsString(),
                        o.get("duration").getAsInt(), Date.from(Instant.parse(o.get("published").getAsString())),
                        o.get("free").getAsBoolean()));
            }
            return out;
        }
    }
}
