package com.solrodor.news;

import java.lang.reflect.Field;
import org.robolectric.pluginapi.TestEnvironmentLifecyclePlugin;

/**
 * Test host: Robolectric creates the application anew for each test inside one class loader, where a device
 * starts a fresh process. Glide refuses MirrorApp's view-target tag once any view target has been used, as it
 * has been by an earlier test: each application starts with that flag as a new process has it, with a new
 * event bus and with UpdateManager's record of refreshed topics empty.
 */
public final class FreshProcessPlugin implements TestEnvironmentLifecyclePlugin {
    @Override
    public void onSetupApplicationState() {
        try {
            Class<?> target = Class.forName("com.bumptech.glide.request.target.ViewTarget", true,
                    Thread.currentThread().getContextClassLoader());
            Field used = target.getDeclaredField("isTagUsedAtLeastOnce");
            used.setAccessible(true);
            used.setBoolean(null, false);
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
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
