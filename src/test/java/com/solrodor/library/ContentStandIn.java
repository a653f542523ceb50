package com.solrodor.library;

import android.content.Context;

import com.solrodor.library.data.config.Configuration;
import com.solrodor.news.WalesOnlineFlavorConfig;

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
        graph.register(FlavorConfig.class, new WalesOnlineFlavorConfig(context));
        debugConfig = new DebugConfig(context, graph, false, graph.get(FlavorConfig.class), new DeviceConfig(false));
        debugConfig.initializeAsync().blockingAwait();
    }

    public static ContentStandIn start() throws IOException {
        return new ContentStandIn();
    }

    public void stop() {
        server.stop();
    }
}
