package com.jaltevio.remoteconfig;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Remote-config flags read with their defaults; dev mode's own values once set. */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class RemoteConfigTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void flagsReadTheirDefaultsUntilDevModeSetsThem() {
        RemoteConfig noOp = new NoOpRemoteConfig();
        SharedPreferencesRemoteConfig dev = new SharedPreferencesRemoteConfig(context);
        for (String flag : RemoteConfigFlags.getFeatureFlags()) {
            assertFalse(flag, noOp.getBoolean(flag));
            assertFalse(flag, dev.getBoolean(flag));
        }
        assertEquals(8, RemoteConfigFlags.getFeatureFlags().size());
        assertTrue(RemoteConfigFlags.getFeatureFlags().contains("enable_search_feature"));
        assertEquals(-1, noOp.getLong("top_stories_articles_count"));
        assertEquals(-1, dev.getLong("top_stories_articles_count"));
        assertEquals(1, noOp.observeUpdates().test().assertComplete().values().size());

        assertFalse(dev.isDevModeEnabled());
        dev.setDevModeEnabled(true);
        dev.setBoolean(RemoteConfig.FEATURE_SEARCH_FEATURE, true);
        SharedPreferencesRemoteConfig again = new SharedPreferencesRemoteConfig(context);
        assertTrue(again.isDevModeEnabled());
        assertTrue(again.getBoolean("enable_search_feature"));
        assertFalse(again.getBoolean("enable_search_trending_tags"));
    }
}
