package com.solrodor.news;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.os.IBinder;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.media.MediaBrowserServiceCompat;

import app.podcasts.PodcastsInitializer;

import com.jaltevio.podcasts.service.PodcastsService;
import com.solrodor.library.data.config.Configuration;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import stubs.content.ContentServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * The host's part of the program's start, for the tests and the start command: the content
 * stand-in on this machine with the app's content setting pointed at it, the launcher of the
 * manifest, and the activities its intents start, each created as the system would.
 */
public final class ProgramStart {

    public final ContentServer content = new ContentServer();

    /** Starts the content stand-in on the given port (0: a free one) and points the app at it. */
    public ProgramStart serve(int port) throws Exception {
        content.start(port);
        Configuration.setBaseUrl(content.baseUrl());
        return this;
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
        PodcastsService service = Robolectric.buildService(PodcastsService.class).create().get();
        IBinder binder = service.onBind(new Intent(MediaBrowserServiceCompat.SERVICE_INTERFACE));
        shadowOf(application).setComponentNameAndServiceForBindService(new ComponentName(application, PodcastsService.class), binder);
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
    public static Activity startToMainScreen() {
        launch();
        return start(awaitNextStarted());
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
