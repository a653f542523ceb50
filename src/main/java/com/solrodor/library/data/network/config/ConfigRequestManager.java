package com.solrodor.library.data.network.config;

import app.glide.LoggerSingleton;
import com.solrodor.library.event.ConfigSuccessEvent;

import com.solrodor.library.FlavorConfig;
import com.solrodor.library.ObjectGraph;
import com.solrodor.library.data.config.Configuration;

import io.reactivex.Completable;
import io.reactivex.Scheduler;
import timber.log.Timber;

/**
 * Loads the publication's configuration at start. The url names the platform, the publication and
 * the api and app versions of this flavor.
 */
public class ConfigRequestManager {

    private static final String CONFIG_PATH = "config";

    private final ObjectGraph objectGraph;
    private final FlavorConfig flavorConfig;
    private final Scheduler scheduler;
    private final ConfigRequest configRequest;

    public ConfigRequestManager(ObjectGraph objectGraph, FlavorConfig flavorConfig, Scheduler scheduler,
            ConfigRequest configRequest) {
        this.objectGraph = objectGraph;
        this.flavorConfig = flavorConfig;
        this.scheduler = scheduler;
        this.configRequest = configRequest;
    }

    String buildUrl() {
        return Configuration.getBaseUrl() + CONFIG_PATH
                + "?platform=" + flavorConfig.getPlatform()
                + "&publication=" + flavorConfig.getPublicationId()
                + "&apiVersion=" + flavorConfig.getApiVersion()
                + "&version=" + flavorConfig.getVersionCode();
    }

    /**
     * Completes once the configuration is stored, and posts a {@link ConfigSuccessEvent}; fails (and
     * stores nothing) when it can't be loaded.
     */
    public Completable loadConfiguration() {
        return configRequest.execute(buildUrl())
                .subscribeOn(scheduler)
                .doOnComplete(() -> LoggerSingleton.INSTANCE.getLogger().post(new ConfigSuccessEvent()))
                .doOnError(error -> Timber.e(error, "Could not load the configuration"));
    }
}
