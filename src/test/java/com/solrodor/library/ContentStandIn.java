package com.solrodor.library;

import android.content.Context;
import android.content.res.Resources;

import com.solrodor.library.data.config.Configuration;
import com.solrodor.library.utils.RemoteImageAlternatesUtil;
import com.walesonline.R;

import org.robolectric.RuntimeEnvironment;

import java.io.IOException;

import stubs.content.ContentServer;

/**
 * Test set-up as the app does it at start: the content stand-in runs, the base url setting points
 * at it, the flavor config is registered and DebugConfig builds the data layer into the graph.
 */
public final class ContentStandIn {

    public final ContentServer server;
    public final ObjectGraph graph = new ObjectGraph();
    public final DebugConfig debugConfig;

    private ContentStandIn() throws IOException {
        server = new ContentServer();
        server.start(0);
        Context context = RuntimeEnvironment.getApplication();
        Configuration.setBaseUrl(server.baseUrl());
        graph.register(FlavorConfig.class, new ResourceFlavorConfig(context.getResources()));
        debugConfig = new DebugConfig(context, graph, false, graph.get(FlavorConfig.class), new DeviceConfig(false));
        debugConfig.initializeAsync().blockingAwait();
    }

    public static ContentStandIn start() throws IOException {
        return new ContentStandIn();
    }

    public void stop() {
        server.stop();
    }

    /**
     * The publication settings from the app's resources.
     */
    static final class ResourceFlavorConfig implements FlavorConfig {
        private final Resources resources;

        ResourceFlavorConfig(Resources resources) {
            this.resources = resources;
        }

        @Override public String getApiVersion() { return resources.getString(R.string.api_version); }
        @Override public int getVersionCode() { return 1; }
        @Override public String getPublisherName() { return "News"; }
        @Override public RemoteImageAlternatesUtil.AlternateImageSizes getAlternateImageSizes() {
            return new RemoteImageAlternatesUtil.AlternateImageSizes(false, 1, 2);
        }
        @Override public boolean isBookmarksEnabled() { return true; }
        @Override public int getPublicationId() { return resources.getInteger(R.integer.config_publication_id); }
        @Override public String getBrightcoveAccountId() { return ""; }
        @Override public String getPlatform() { return resources.getString(R.string.config_platform); }
        @Override public String getLogPrefix() { return "News:"; }
        @Override public boolean isSearchEnabled() { return true; }
        @Override public boolean isSsoEnabled() { return false; }
        @Override public boolean isPodcastsEnabled() { return false; }
        @Override public String getAnalyticsOwnerSite() { return ""; }
        @Override public String getAnalyticsAppName() { return "News"; }
        @Override public String getBuildName() { return "1.0"; }
        @Override public String getPackageName() { return RuntimeEnvironment.getApplication().getPackageName(); }
    }
}
