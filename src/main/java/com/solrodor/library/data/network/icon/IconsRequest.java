/*
 * Downloads the topic icons file from the url held by ConfigurationManager and writes its bytes to
 * ICONS_FILE in the app's files directory. execute defers everything until subscription, so each
 * subscription counts one "icons" request and reads the url current at that moment. The first
 * response body is written whole, replacing any earlier file.
 */
package com.solrodor.library.data.network.icon;

import android.content.Context;

import com.alsazo.remote.RemoteService;
import com.solrodor.library.data.config.ConfigurationManager;
import com.solrodor.library.data.network.tracker.NetworkTracker;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

import io.reactivex.Completable;

/**
 * Downloads the topic icons index the configuration names and keeps it in the app's files, where
 * the topic lists read their icons from.
 */
public class IconsRequest {

    public static final String ICONS_FILE = "topic_icons.json";

    private final Context context;
    private final RemoteService.Endpoints endpoints;
    private final ConfigurationManager configurationManager;
    private final NetworkTracker networkTracker;

    public IconsRequest(Context context, RemoteService.Endpoints endpoints, ConfigurationManager configurationManager,
            NetworkTracker networkTracker) {
        this.context = context;
        this.endpoints = endpoints;
        this.configurationManager = configurationManager;
        this.networkTracker = networkTracker;
    }

    public Completable execute() {
        return Completable.defer(() -> {
            networkTracker.track("icons");
            return endpoints.getIcons(configurationManager.getIconsUrl())
                    .firstOrError()
                    .flatMapCompletable(body -> Completable.fromAction(() -> {
                        // FileOutputStream truncates an existing file, and try-with-resources
                        // closes the stream even when the write throws. Such an error fails the
                        // Completable.
                        try (OutputStream out = new FileOutputStream(new File(context.getFilesDir(), ICONS_FILE))) {
                            out.write(body.bytes());
                        }
                    }));
        });
    }
}
