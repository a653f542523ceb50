package com.solrodor.news;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import org.robolectric.pluginapi.TestEnvironmentLifecyclePlugin;

/**
 * Test host: Robolectric creates the application anew for each test inside one class loader, where a device
 * starts a fresh process. Glide refuses MirrorApp's view-target tag once any view target has been used, as it
 * has been by an earlier test: each application starts with that flag as a new process has it, with a new Glide
 * (no memory cache of earlier images), a new
 * event bus, UpdateManager's record of refreshed topics empty, no bookmarks database open and no comment service
 * (nor its cached counts) yet.
 */
public final class FreshProcessPlugin implements TestEnvironmentLifecyclePlugin {
    @Override
    public void onSetupApplicationState() {
        try {
            settleMainLooper();
            Class<?> target = Class.forName("com.bumptech.glide.request.target.ViewTarget", true,
                    Thread.currentThread().getContextClassLoader());
            Field used = target.getDeclaredField("isTagUsedAtLeastOnce");
            used.setAccessible(true);
            used.setBoolean(null, false);
            // The bookmarks database is opened anew, in the new application's folder.
            Field bookmarks = Class.forName("com.solrodor.news.bookmarks.data.BookmarksDatabase", true,
                    Thread.currentThread().getContextClassLoader()).getDeclaredField("instance");
            bookmarks.setAccessible(true);
            bookmarks.set(null, null);
            // The app's event bus (LoggerSingleton's) starts without the subscribers of earlier applications.
            Class<?> bus = Class.forName("app.glide.LoggerSingleton", true, Thread.currentThread().getContextClassLoader());
            Field logger = bus.getDeclaredField("logger");
            logger.setAccessible(true);
            logger.set(bus.getEnumConstants()[0], null);
            // UpdateManager's topic refresh times and loads in progress start empty, as in a new process.
            Class<?> updates = Class.forName("com.solrodor.library.data.network.UpdateManager", true,
                    Thread.currentThread().getContextClassLoader());
            for (String name : new String[]{"lastRefresh", "loading"}) {
                Field state = updates.getDeclaredField(name);
                state.setAccessible(true);
                ((java.util.Collection<?>) (name.equals("loading") ? state.get(null)
                        : ((java.util.Map<?, ?>) state.get(null)).keySet())).clear();
            }
            // The newer version's start runs again in each application, as in a new process: its dependency
            // graph, androidx.startup's record of run initializers and Timber's trees start empty.
            ClassLoader loader = Thread.currentThread().getContextClassLoader();
            resetStatic(Class.forName("com.solrodor.news.initializer.DependencyGraph", true, loader), "graph");
            resetStatic(Class.forName("androidx.startup.AppInitializer", true, loader), "sInstance");
            Class.forName("timber.log.Timber", true, loader).getMethod("uprootAll").invoke(null);
            // Glide starts anew, bound to this application, its memory cache without the images of earlier ones.
            Class.forName("com.bumptech.glide.Glide", true, loader).getMethod("tearDown").invoke(null);
            // The sign-in library's comment service and its cached counts and comments are built anew.
            Class<?> locator = Class.forName("com.alsazo.account.ServiceLocator", true, loader);
            resetStatic(locator, "commentService");
            resetStatic(locator, "commentRepository");
            // A check address that a test's set-up gave is none of a new process's: it reads the app's setting.
            resetStatic(locator, "nicknameCheckUrl");
            // The sign-in library's session service and comment event bus start anew: they would hold every earlier
            // application's bookmark observer and comments screens, which answer this one's logins and posts.
            resetStatic(Class.forName("com.alsazo.account.AccountManager", true, loader), "instance");
            resetStatic(locator, "analytics");
            // The event collector starts anew: its set-up, database (in this application's files), upload job, collector
            // address and tracker; its session (which the event types, made once, keep) has not started.
            Class<?> events = Class.forName("app.events.DependencyProvider", true, loader);
            for (String name : new String[]{"context", "eventDao", "dispatcher", "remoteEventStore"}) {
                resetStatic(events, name);
            }
            resetStatic(Class.forName("app.events.EventTracker", true, loader), "instance");
            resetStatic(Class.forName("com.alsazo.datacollector.data.persistence.EventsDatabase", true, loader), "instance");
            Field sessions = events.getDeclaredField("sessionManager");
            sessions.setAccessible(true);
            if (sessions.get(null) != null) {
                Field lastEvent = sessions.getType().getDeclaredField("lastEventTime");
                lastEvent.setAccessible(true);
                lastEvent.setLong(sessions.get(null), 0L);
            }
            // Material's snackbar queue (one snackbar shown at a time, app-wide) starts empty.
            resetStatic(Class.forName("com.google.android.material.snackbar.SnackbarManager", true, loader), "snackbarManager");
            // The store's (RevenueCat stand-in's) configuration is made anew by each start.
            resetStatic(Class.forName("com.revenuecat.purchases.Purchases", true, loader), "instance");
            // The tests' media controllers hold no metadata of an earlier application's podcast session (Robolectric
            // calls the @Resetter of its own shadows only).
            Class.forName("app.podcasts.ShadowRoutedMediaController", true, loader).getMethod("reset").invoke(null);
            // The newer version's event bus keeps no collector of earlier applications: their coroutines end, as in a
            // new process (PodcastInitializer's waits for the end of a newer start, which a program test never has).
            Object eventBus = Class.forName("events.EventBus", true, loader).getField("INSTANCE").get(null);
            Field slots = Class.forName("kotlinx.coroutines.flow.internal.AbstractSharedFlow", true, loader).getDeclaredField("slots");
            slots.setAccessible(true);
            Field waiting = Class.forName("kotlinx.coroutines.flow.SharedFlowSlot", true, loader).getField("cont");
            Method cancel = Class.forName("kotlinx.coroutines.JobKt", true, loader)
                    .getMethod("cancel", Class.forName("kotlin.coroutines.CoroutineContext", true, loader));
            Object[] collectors = (Object[]) slots.get(eventBus.getClass().getMethod("events").invoke(eventBus));
            for (Object slot : collectors == null ? new Object[0] : collectors) {
                Object collector = slot == null ? null : waiting.get(slot);
                if (collector != null) {
                    cancel.invoke(null, collector.getClass().getMethod("getContext").invoke(collector));
                }
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * The test before may still have loads under way that answer on the main thread after it ended (a screen of it then
     * lays out in this test's set-up, before this application exists). Robolectric empties the main looper after this
     * plugin: until then, up to a second, the earlier test's posts are let come in until none has come for 150 ms.
     */
    private static void settleMainLooper() throws ReflectiveOperationException {
        ClassLoader loader = Thread.currentThread().getContextClassLoader();
        Object main = Class.forName("android.os.Looper", true, loader).getMethod("getMainLooper").invoke(null);
        if (main == null) {
            return;
        }
        Object queue = Class.forName("org.robolectric.shadow.api.Shadow", true, loader).getMethod("extract", Object.class)
                .invoke(null, main.getClass().getMethod("getQueue").invoke(main));
        Method size = queue.getClass().getMethod("internalGetSize");
        long end = System.currentTimeMillis() + 1000;
        int last = (int) size.invoke(queue);
        long quietSince = System.currentTimeMillis();
        while (System.currentTimeMillis() < end && System.currentTimeMillis() - quietSince < 150) {
            try {
                Thread.sleep(25);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return;
            }
            int now = (int) size.invoke(queue);
            if (now != last) {
                last = now;
                quietSince = System.currentTimeMillis();
            }
        }
    }

    private static void resetStatic(Class<?> type, String name) throws ReflectiveOperationException {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, null);
    }
}
