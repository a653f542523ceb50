/*
 * Keeps each article's response as a JSON string in a table reached through
 * ArticleProcessingCacheHelper, using the database the caller passes in. Because of this, saves
 * and deletes take part in any transaction the caller has open. In RemoteContentProcessor, that
 * means the cached row is removed only when the new content commits.
 */
package com.solrodor.library.data.network.article.cache;

import android.database.sqlite.SQLiteDatabase;

import app.util.CollectionUtils;

import com.solrodor.library.data.cache.dbcache.dbhelper.ArticleProcessingCacheHelper;
import com.solrodor.library.DebugConfig;
import com.squareup.moshi.JsonAdapter;
import com.alsazo.remote.RemoteService;
import com.alsazo.remote.model.ArticleResponse;

import java.io.IOException;

import timber.log.Timber;

/**
 * An {@linkplain ArticleCache} implementation that temporarily stores the article content as JSON
 * in a SQLiteDatabase while it is processed.
 */
public class SQLiteArticleCache implements ArticleCache {

    private final JsonAdapter<ArticleResponse> jsonAdapter;

    public SQLiteArticleCache() {
        jsonAdapter = RemoteService.INSTANCE.getMoshi().adapter(ArticleResponse.class);
    }

    @Override
    public boolean exists(SQLiteDatabase db, String articlePrefixedId) {
        return ArticleProcessingCacheHelper.contains(db, articlePrefixedId);
    }

    @Override
    public void storeContent(SQLiteDatabase db, ArticleResponse articleResponse,
            String articlePrefixedId) {
        long start = System.currentTimeMillis();
        // The whole response is serialised into one string in memory before it is saved.
        ArticleProcessingCacheHelper.save(db, articlePrefixedId, jsonAdapter.toJson(articleResponse));
        if (DebugConfig.isDebugBuild()) {
            String meta = "stored content for: " + articlePrefixedId;
            Timber.d("METRICS: " + meta + " [" + (System.currentTimeMillis() - start) + "ms]");
        }
    }

    @Override
    public ArticleResponse readContent(SQLiteDatabase db, String articlePrefixedId)
            throws IOException {
        long start = System.currentTimeMillis();
        final String json = ArticleProcessingCacheHelper.queryContent(db, articlePrefixedId);
        // Empty stored JSON is reported as ContentNotFoundException, which RemoteContentProcessor
        // handles as an already-processed job.
        if (CollectionUtils.isEmpty(json)) {
            throw new ContentNotFoundException("Empty content for article " + articlePrefixedId);
        }
        ArticleResponse articleResponse = jsonAdapter.fromJson(json);
        if (DebugConfig.isDebugBuild()) {
            String meta = "read content for: " + articlePrefixedId;
            Timber.d("METRICS: " + meta + " [" + (System.currentTimeMillis() - start) + "ms]");
        }
        return articleResponse;
    }

    @Override public boolean deleteContent(SQLiteDatabase db, String articlePrefixedId) {
        // True only when at least one row was removed.
        return ArticleProcessingCacheHelper.delete(db, articlePrefixedId) > 0;
    }
}
