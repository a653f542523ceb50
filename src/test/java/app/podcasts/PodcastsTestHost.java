package app.podcasts;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.IBinder;
import android.os.Looper;
import android.support.v4.media.MediaBrowserCompat;

import androidx.media.MediaBrowserServiceCompat;

import com.jaltevio.podcasts.service.PodcastsService;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.IOException;
import java.util.List;
import java.util.concurrent.Callable;

import android.content.Intent;
import app.player.control.PlayerHost;
import com.solrodor.library.ContentStandIn;
import com.solrodor.library.data.cache.dbcache.dbhelper.ContentTypeHelper;
import com.solrodor.library.data.cache.dbcache.dbhelper.TacoHelper;
import com.solrodor.library.data.cache.dbcache.dbhelper.articles.ArticleHelper;
import com.solrodor.library.data.data.Container;
import com.solrodor.library.data.data.Taco;
import com.solrodor.library.data.config.ConfigurationManager;
import com.solrodor.library.data.network.config.ConfigRequestManager;
import com.solrodor.library.data.network.topic.TopicRequestManager;
import com.solrodor.library.utils.ArticleSoTimestampFormatter;
import com.solrodor.news.modules.podcasts.PodcastStore;
import com.solrodor.news.podcast.PodcastMapper;
import lib.feature.podcasts.data.ImageResolver;
import app.util.PlaceholderLogo;
import app.util.SchedulerProvider;
import io.reactivex.Observable;
import io.reactivex.Single;
import io.reactivex.observers.TestObserver;
import kotlin.Unit;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import static org.robolectric.Shadows.shadowOf;

/**
 * The host's part for the podcast tests, as the (absent) application and main activity do it:
 * the podcasts config over the program's podcast store and the content stand-in, the service bound
 * in-process, and a device media player that loads each episode's audio from the content stand-in.
 */
public final class PodcastsTestHost {
    private PodcastsTestHost() {
    }

    /**
     * Starts the content stand-in with the data layer and loads its configuration, then builds the
     * podcast store as the application does. The podcast topic's feed is downloaded, as the (absent)
     * update manager does at start, and the store is refreshed, as the topic's update event has the
     * list do: it downloads the topic's podcast articles. The signer's address is read from the
     * configuration when playback asks for it, as the application does.
     */
    public static ContentStandIn initPodcasts(Context context, PodcastAnalytics analytics,
                                              Class<?> playerActivity) throws Exception {
        ContentStandIn content = ContentStandIn.start();
        content.graph.get(ConfigRequestManager.class).loadConfiguration().blockingAwait();
        PodcastMapper.PodcastEpisodeMapper mapper =
                new PodcastMapper.PodcastEpisodeMapper(context, new ImageResolver(context), new ArticleSoTimestampFormatter());
        PodcastStore store = new PodcastStore(content.graph.get(ArticleHelper.class),
                content.graph.get(ContentTypeHelper.class), mapper);
        String topic = podcastTopic(content).getKey();
        content.graph.get(TopicRequestManager.class).requestTopic(topic).blockingAwait();
        TestObserver<List<FeedRepository>> refreshed = store.getPodcastsForTopic(topic).skip(1).test();
        store.refresh(topic);
        await(() -> refreshed.valueCount() > 0);

        PodcastsConfig config = new PodcastsConfig(playerActivity, playerActivity, () -> java.util.Collections.emptyIterator(),
                Single.fromCallable(() -> content.graph.get(ConfigurationManager.class).getPodcastsSignerUrl()), analytics, Observable.never(), key -> { },
                store, mapper, new PlaceholderLogo(new ColorDrawable(0xff000000)), 0, ctx -> Unit.INSTANCE,
                new SchedulerProvider.DefaultSchedulerProvider());
        PodcastsInitializer.initialize(context, true, Single.just(config));
        return content;
    }

    /** The podcast topic of the configuration, as the topic pager finds it among the topics. */
    public static Taco podcastTopic(ContentStandIn content) {
        return content.graph.get(TacoHelper.class).getTacosWith(Container.Category.PODCASTS.toString()).get(0);
    }

    /** Creates the media browser service and lets clients bind to it in-process. */
    public static PodcastsService startService(Context context) {
        PodcastsService service = Robolectric.buildService(PodcastsService.class).create().get();
        IBinder binder = service.onBind(new Intent(MediaBrowserServiceCompat.SERVICE_INTERFACE));
        shadowOf((android.app.Application) context.getApplicationContext())
                .setComponentNameAndServiceForBindService(new ComponentName(context, PodcastsService.class), binder);
        return service;
    }

    /** The device player: an audio address the server serves plays for the file's length, any other fails to load. */
    public static void deviceLoadsAudio(Context context, String url) throws IOException {
        DataSource source = DataSource.toDataSource(context, Uri.parse(url));
        try (Response response = new OkHttpClient().newCall(new Request.Builder().url(url).build()).execute()) {
            if (response.isSuccessful()) {
                int bytes = response.body().bytes().length - 44;
                ShadowMediaPlayer.addMediaInfo(source, new ShadowMediaPlayer.MediaInfo(bytes * 1000 / 16000, 10));
            } else {
                ShadowMediaPlayer.addException(source, new IOException("HTTP " + response.code() + " for " + url));
            }
        }
    }

    /** Runs the main looper until the condition holds. */
    public static void await(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 30_000;
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(20));
            Thread.sleep(10);
        }
    }

    /** The analytics sink the application hands the podcasts: it records what the player reports. */
    public static class RecordingAnalytics implements PodcastAnalytics {
        public final java.util.List<String> events = new java.util.ArrayList<>();

        @Override
        public void setLoading(boolean loading) {
        }

        @Override
        public void setSleepTimer(int minutes) {
        }

        @Override
        public void trackCompleted() {
            events.add("completed");
        }

        @Override
        public void trackSeeked() {
            events.add("seeked");
        }

        @Override
        public void trackSkippedNext() {
            events.add("next");
        }

        @Override
        public void trackSkippedPrevious() {
            events.add("previous");
        }
    }

    /** The player host the main activity is: it only records whether the controls show. */
    public static class Host implements PlayerHost {
        private final Activity activity;
        public boolean controlsShown;
        public MediaBrowserCompat browser;

        public Host(Activity activity) {
            this.activity = activity;
        }

        @Override
        public void onConnectionReady() {
        }

        @Override
        public void showControls() {
            controlsShown = true;
        }

        @Override
        public void hideControls() {
            controlsShown = false;
        }

        @Override
        public void showUpgradePrompt() {
        }

        @Override
        public Activity getActivity() {
            return activity;
        }

        @Override
        public Observable<Object> onConnected() {
            return Observable.never();
        }

        @Override
        public MediaBrowserCompat getBrowser() {
            return browser;
        }
    }
}
