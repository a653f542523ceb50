package com.solrodor.news;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.net.Uri;
import android.os.IBinder;
import android.os.Looper;
import android.support.v4.media.MediaBrowserCompat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;
import androidx.media.MediaBrowserServiceCompat;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import app.podcasts.PodcastsInitializer;
import app.player.control.PodcastsListFragment;
import app.podcast.resources.IdRes;

import com.jaltevio.podcasts.service.PodcastsService;
import com.solrodor.library.ObjectGraph;
import com.solrodor.library.data.cache.dbcache.dbhelper.TacoHelper;
import com.solrodor.library.data.config.Configuration;
import com.solrodor.library.data.data.Container;
import com.solrodor.library.data.network.UpdateManager;
import com.jaltevio.remoteconfig.RemoteConfig;
import com.jaltevio.remoteconfig.SharedPreferencesRemoteConfig;
import com.solrodor.news.base.teaser.selection.TopicArticlesFragment;
import com.solrodor.news.feed.item.FeedItem;
import com.solrodor.news.ui.topic.detail.TopicDetailActivity;
import com.solrodor.news.ui.topic.main.activity.MainMirrorActivity;

import org.junit.rules.ExternalResource;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import stubs.content.ContentServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * The host's part of the program's start, for the tests and the start command: the content
 * stand-in on this machine with the app's content setting pointed at it, the launcher of the
 * manifest, and the activities its intents start, each created as the system would. As a test's
 * {@code @Rule} it serves where the content setting points before each test (and, from {@link #atMainScreen()},
 * starts the program up to its main screen) and stops after it.
 */
public final class ProgramStart extends ExternalResource {

    public final ContentServer content = new ContentServer();

    /**
     * Starts the content stand-in on the given port and points the app at it. 0 is the port of the app's content
     * setting, where the start command serves too: the program builds its remote service and the Taboola feed from
     * the settings at its start, and reaches them only there.
     */
    public ProgramStart serve(int port) throws Exception {
        content.start(port == 0 ? port(com.walesonline.R.string.base_url) : port);
        Configuration.setBaseUrl(content.baseUrl());
        return this;
    }

    /** The port of an address setting, where the start command serves. */
    public static int port(int setting) {
        return Uri.parse(RuntimeEnvironment.getApplication().getString(setting)).getPort();
    }

    /** Points the app at a port where nothing serves, as with the stand-in down. */
    public ProgramStart down() throws Exception {
        java.net.ServerSocket socket = new java.net.ServerSocket(0);
        int port = socket.getLocalPort();
        socket.close();
        Configuration.setBaseUrl("http://127.0.0.1:" + port + "/");
        return this;
    }

    public void stop() {
        content.stop();
    }

    private boolean toMainScreen;
    private MainMirrorActivity main;

    /** As a rule: serves, then starts the program up to its main screen before each test. */
    public static ProgramStart atMainScreen() {
        ProgramStart start = new ProgramStart();
        start.toMainScreen = true;
        return start;
    }

    /** The main screen the rule started. */
    public MainMirrorActivity main() {
        return main;
    }

    @Override
    protected void before() throws Exception {
        serve(0);
        if (toMainScreen) {
            main = startToMainScreen();
        }
    }

    @Override
    protected void after() {
        stop();
    }

    /** The manifest's launcher, created and shown. */
    public static Activity launch() {
        Intent intent = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        return start(intent);
    }

    /**
     * Creates and shows the activity the intent names. The app's media browser service is bound
     * in-process first, as the system binds it when the main screen connects to it.
     */
    @SuppressWarnings("unchecked")
    public static Activity start(Intent intent) {
        installProviders();
        bindPodcastsService();
        try {
            Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent).setup();
            return controller.get();
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The application whose content providers are installed (each test has its own). */
    private static Application providersFor;

    /**
     * Creates the manifest's content providers once per application, as the system does when the process
     * starts (Robolectric leaves them out): androidx.startup's runs the newer version's initializers.
     */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public static void installProviders() {
        Application application = RuntimeEnvironment.getApplication();
        if (providersFor == application) {
            return;
        }
        providersFor = application;
        try {
            PackageInfo info = application.getPackageManager().getPackageInfo(application.getPackageName(),
                    PackageManager.GET_PROVIDERS | PackageManager.GET_META_DATA);
            for (ProviderInfo provider : info.providers) {
                Robolectric.buildContentProvider((Class) Class.forName(provider.name)).create(provider);
            }
        } catch (ReflectiveOperationException | PackageManager.NameNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The application the service was bound for (each test has its own). */
    private static Application boundFor;

    private static void bindPodcastsService() {
        Application application = RuntimeEnvironment.getApplication();
        if (boundFor == application || !PodcastsInitializer.isEnabled()) {
            return;
        }
        boundFor = application;
        podcasts = Robolectric.buildService(PodcastsService.class).create();
        PodcastsService service = podcasts.get();
        IBinder binder = service.onBind(new Intent(MediaBrowserServiceCompat.SERVICE_INTERFACE));
        shadowOf(application).setComponentNameAndServiceForBindService(new ComponentName(application, PodcastsService.class), binder);
    }

    private static ServiceController<PodcastsService> podcasts;

    /** Hands the podcast service the intents it was started with since (a media button's), as the system does. */
    public static void deliverStartedServices() {
        for (Intent intent; (intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null; ) {
            if (PodcastsService.class.getName().equals(intent.getComponent().getClassName())) {
                podcasts.withIntent(intent).startCommand(0, 0);
            }
        }
    }

    /**
     * The device's media player: an audio address that the server serves plays for the file's
     * length (Robolectric's player decodes nothing), any other fails to load.
     */
    public static void deviceLoadsAudio(String url) throws java.io.IOException {
        DataSource source = DataSource.toDataSource(RuntimeEnvironment.getApplication(), Uri.parse(url));
        try (Response response = new OkHttpClient().newCall(new Request.Builder().url(url).build()).execute()) {
            if (response.isSuccessful()) {
                int bytes = response.body().bytes().length - 44;
                ShadowMediaPlayer.addMediaInfo(source, new ShadowMediaPlayer.MediaInfo(bytes * 1000 / 16000, 10));
            } else {
                ShadowMediaPlayer.addException(source, new java.io.IOException("HTTP " + response.code() + " for " + url));
            }
        }
    }

    /** The next activity the app started, or null. */
    public static Intent nextStarted() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** Runs the main looper (and lets the app's background work run) until the condition holds. */
    public static void await(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 30_000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("Timed out waiting for " + what);
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Waits for the splash to open the next screen and returns that screen's intent. */
    public static Intent awaitNextStarted() {
        Intent[] next = new Intent[1];
        await("the next screen", () -> (next[0] = nextStarted()) != null);
        return next[0];
    }

    /** The program as a user starts it: the launcher, then the screen it opens. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T startToMainScreen() {
        launch();
        return (T) start(awaitNextStarted());
    }

    /** Waits for the app to start the given screen and creates it. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T awaitStarted(Class<T> type) {
        Intent[] next = new Intent[1];
        await(type.getSimpleName(), () -> {
            Intent intent = nextStarted();
            if (intent != null && intent.getComponent() != null && type.getName().equals(intent.getComponent().getClassName())) {
                next[0] = intent;
            }
            return next[0] != null;
        });
        return (T) start(next[0]);
    }

    /** Turns a remote flag on as developer options do (dev mode on); screens opened after read it. */
    public static void setRemoteFlag(String flag) {
        SharedPreferencesRemoteConfig remote = new SharedPreferencesRemoteConfig(RuntimeEnvironment.getApplication());
        remote.setDevModeEnabled(true);
        remote.setBoolean(flag, true);
        new ObjectGraph().register(RemoteConfig.class, remote);
    }

    /** The items of a topic or tag page's feed (none before its list is set up). */
    public static List<FeedItem> feedItems(TopicDetailActivity page) {
        TopicArticlesFragment feed = (TopicArticlesFragment) page.getSupportFragmentManager().findFragmentByTag("topic_articles");
        return feed == null || feed.adapter == null ? new ArrayList<>() : feed.getTeaserItems();
    }

    /** Waits until a topic or tag page's feed holds these articles, in this order. */
    public static void awaitArticles(TopicDetailActivity page, String... titles) {
        List<String> expected = java.util.Arrays.asList(titles);
        List<String> shown = new ArrayList<>();
        try {
            await("the articles " + expected, () -> {
                shown.clear();
                for (FeedItem item : feedItems(page)) {
                    if (item instanceof FeedItem.Article) {
                        shown.add(((FeedItem.Article) item).getArticleUi().getTitle());
                    }
                }
                return shown.equals(expected);
            });
        } catch (AssertionError e) {
            throw new AssertionError(e.getMessage() + "; the feed: " + shown);
        }
    }

    /** The shown text of the screen. */
    public static List<String> text(Activity screen) {
        return visibleText(screen.getWindow().getDecorView());
    }

    /** Waits until the screen shows the text. */
    public static void awaitText(Activity screen, String text) {
        try {
            await("\"" + text + "\" on screen", () -> text(screen).contains(text));
        } catch (AssertionError e) {
            throw new AssertionError(e.getMessage() + "; on screen: " + text(screen));
        }
    }

    /** The shown text view under the view that shows exactly the text, or null. */
    public static View findText(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText()) && view.isShown()) {
            return view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = findText(group.getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * Waits for the shown text in the topic that the main screen's pager shows (its one resumed
     * page) and returns it: the pages beside it are laid out too, and their lists come in apart.
     */
    public static View awaitInShownTopic(Activity main, String text) {
        View[] found = new View[1];
        await("\"" + text + "\" in the topic on screen", () -> {
            ViewPager pager = main.findViewById(com.walesonline.R.id.topics_pager_root);
            for (int i = 0; pager != null && i < pager.getChildCount(); i++) {
                if (FragmentManager.findFragment(pager.getChildAt(i)).isResumed()) {
                    found[0] = findText(pager.getChildAt(i), text);
                }
            }
            return found[0] != null;
        });
        return found[0];
    }

    /**
     * The podcast topic's page on the main screen, as the topic pager gives a podcast topic, with
     * the topic's feed refreshed as the pager's refresh does; returns its list once it shows the
     * episodes and the podcast service lists them too.
     */
    public static RecyclerView openPodcastTopic(MainMirrorActivity main) {
        String key = new ObjectGraph().get(TacoHelper.class).getTacosWith(Container.Category.PODCASTS.toString()).get(0).getKey();
        PodcastsListFragment page = PodcastsListFragment.newInstance(key);
        main.getSupportFragmentManager().beginTransaction().replace(com.walesonline.R.id.main_content_container, page).commitNow();
        UpdateManager.INSTANCE.refreshTaco(key);
        RecyclerView list = page.requireView().findViewById(IdRes.podcasts_list_recycler_view);
        await("the podcast topic's episodes", () -> list.getChildCount() > 0);
        await("the media browser", () -> main.getBrowser().isConnected());
        int[] listed = new int[1];
        main.getBrowser().subscribe(main.getBrowser().getRoot(), new MediaBrowserCompat.SubscriptionCallback() {
            @Override
            public void onChildrenLoaded(String parentId, List<MediaBrowserCompat.MediaItem> children) {
                listed[0] = children.size();
            }
        });
        await("the podcast service's episodes", () -> listed[0] == list.getAdapter().getItemCount());
        main.getBrowser().unsubscribe(main.getBrowser().getRoot());
        return list;
    }

    /** The text of every shown text view under the view. */
    public static List<String> visibleText(View view) {
        List<String> out = new ArrayList<>();
        collect(view, out);
        return out;
    }

    private static void collect(View view, List<String> out) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), out);
            }
        }
    }
}
