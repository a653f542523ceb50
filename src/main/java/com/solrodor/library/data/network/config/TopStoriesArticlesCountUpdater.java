package com.solrodor.library.data.network.config;

import android.database.sqlite.SQLiteDatabase;

import com.jaltevio.remoteconfig.RemoteConfig;
import com.solrodor.library.data.cache.dbcache.dbhelper.TacoHelper;

import io.reactivex.Completable;

/**
 * Sets how many articles the top stories topic loads from the remote config, when it sets one.
 */
public class TopStoriesArticlesCountUpdater {

    static final String KEY_TOP_STORIES_COUNT = "top_stories_articles_count";

    private final RemoteConfig remoteConfig;
    private final TacoHelper tacoHelper;

    public TopStoriesArticlesCountUpdater(RemoteConfig remoteConfig, TacoHelper tacoHelper) {
        this.remoteConfig = remoteConfig;
        this.tacoHelper = tacoHelper;
    }

    /**
     * A null database uses the helper's own.
     */
    public Completable getCompletable(SQLiteDatabase database) {
        return Completable.fromAction(() -> {
            long count = remoteConfig.getLong(KEY_TOP_STORIES_COUNT);
            if (count > 0) {
                tacoHelper.updateTopStoriesArticlesCount(database, count);
            }
        });
    }
}
