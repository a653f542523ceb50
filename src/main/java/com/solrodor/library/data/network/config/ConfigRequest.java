/*
 * Fetches the remote configuration and writes it locally. execute defers the work until
 * subscription, counts the request, takes the first response and stores it, then downloads the
 * icons. An icon failure is logged and swallowed, so only configuration errors reach the caller.
 * store turns the groups into topic rows and a list of group endpoints, and rewrites groups,
 * topics and onboarding pages in one SQLite transaction. Only after that commits does it update
 * the url settings and drop the cached lists, so readers load the new data.
 */
package com.solrodor.library.data.network.config;

import android.database.sqlite.SQLiteDatabase;

import com.alsazo.remote.RemoteService;
import com.alsazo.remote.model.ConfigResponse;
import com.solrodor.library.DeviceConfig;
import com.solrodor.library.ObjectGraph;
import com.solrodor.library.data.cache.dbcache.MirrorDatabaseHelper;
import com.solrodor.library.data.cache.dbcache.OnBoardingDataStore;
import com.solrodor.library.data.cache.dbcache.TacoObjectDataStore;
import com.solrodor.library.data.cache.dbcache.TacosListDataStore;
import com.solrodor.library.data.cache.dbcache.dbhelper.OnboardingHelper;
import com.solrodor.library.data.cache.dbcache.dbhelper.TacoHelper;
import com.solrodor.library.data.config.ConfigurationManager;
import com.solrodor.library.data.data.TopicDb;
import com.solrodor.library.data.network.icon.IconsRequest;
import com.solrodor.library.data.network.tracker.NetworkTracker;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.Completable;
import timber.log.Timber;

/**
 * Loads the configuration and stores it in one transaction: its topics (keeping the user's
 * choices), one onboarding page per topic group, and its urls; then the topic icons are
 * fetched. Nothing is changed when the load fails.
 */
public class ConfigRequest {

    private final ObjectGraph objectGraph;
    private final RemoteService.Endpoints endpoints;
    private final IconsRequest iconsRequest;

    public ConfigRequest(ObjectGraph objectGraph, RemoteService.Endpoints endpoints, IconsRequest iconsRequest) {
        this.objectGraph = objectGraph;
        this.endpoints = endpoints;
        this.iconsRequest = iconsRequest;
    }

    public Completable execute(String url) {
        // Deferring runs the tracking and the endpoint call once per subscription rather than when
        // the Completable is built, so a retry counts and fetches again.
        return Completable.defer(() -> {
            objectGraph.get(NetworkTracker.class).track("config");
            // firstOrError keeps only the first response and fails the chain when the endpoint
            // completes without emitting one.
            return endpoints.getConfig(url)
                    .firstOrError()
                    .flatMapCompletable(response -> Completable.fromAction(() -> store(response)))
                    .andThen(iconsRequest.execute()
                            .doOnError(error -> Timber.e(error, "Could not load the topic icons"))
                            .onErrorComplete());
        });
    }

    private void store(ConfigResponse response) {
        TacoHelper tacoHelper = objectGraph.get(TacoHelper.class);
        OnboardingHelper onboardingHelper = objectGraph.get(OnboardingHelper.class);
        DeviceConfig deviceConfig = objectGraph.get(DeviceConfig.class);

        List<TopicDb> topics = new ArrayList<>();
        List<String> groups = new ArrayList<>();
        // Each group adds its endpoint once to groups, and each of its topics is mapped under that
        // same endpoint. For example, two groups with three topics each give two endpoints and six
        // TopicDb rows.
        for (ConfigResponse.GroupInfo group : response.getGroups()) {
            groups.add(group.getEndpoint());
            for (ConfigResponse.GroupInfo.TopicInfo topic : group.getTopics()) {
                topics.add(TacoHelper.mapTopicDb(group.getEndpoint(), topic, deviceConfig));
            }
        }

        SQLiteDatabase db = objectGraph.get(MirrorDatabaseHelper.class).getWritableDatabase();
        db.beginTransaction();
        try {
            // Groups missing from the new configuration are removed before the new topics are
            // persisted, all within the same transaction.
            tacoHelper.removeTopicGroupsNotNeeded(db, groups);
            tacoHelper.persistTopics(db, topics);
            // The onboarding table is emptied, then one page is written for each group in response
            // order, so pages of dropped groups do not remain.
            onboardingHelper.clearOnBoardingTable(db);
            for (ConfigResponse.GroupInfo group : response.getGroups()) {
                onboardingHelper.saveOnBoardingPage(db, group, false);
            }
            db.setTransactionSuccessful();
        } finally {
            // If anything above throws, setTransactionSuccessful is never reached and
            // endTransaction rolls back every change. The exception then fails the Completable,
            // and the urls and caches below stay untouched.
            db.endTransaction();
        }

        // Runs only after the commit, so the url settings never reflect a configuration whose
        // tables failed to store.
        objectGraph.get(ConfigurationManager.class).update(response.getUrls());
        invalidate();
    }

    /**
     * Each data store is looked up in the object graph and skipped when the lookup returns null.
     */
    private void invalidate() {
        TacosListDataStore tacosListDataStore = objectGraph.get(TacosListDataStore.class);
        if (tacosListDataStore != null) {
            tacosListDataStore.invalidateAll();
        }
        OnBoardingDataStore onBoardingDataStore = objectGraph.get(OnBoardingDataStore.class);
        if (onBoardingDataStore != null) {
            onBoardingDataStore.invalidateAll();
        }
        TacoObjectDataStore tacoObjectDataStore = objectGraph.get(TacoObjectDataStore.class);
        if (tacoObjectDataStore != null) {
            tacoObjectDataStore.invalidateAll();
        }
    }
}
