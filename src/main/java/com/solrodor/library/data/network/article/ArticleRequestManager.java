/*
 * Builds the article url by appending the article id to the configured articles url, both for
 * requests and as a public helper. requestArticle defers all work until subscription. It then gets
 * the Endpoints lazily, takes the first response, turns a 404 into ContentNotFoundException and
 * stores the raw response in the ArticleCache under the prefixed composite id. Only after that
 * store succeeds is the RemoteContentProcessor created and run, since it is wrapped in its own
 * defer.
 */
package com.solrodor.library.data.network.article;

import android.database.sqlite.SQLiteDatabase;

import com.alsazo.remote.RemoteService;
import com.solrodor.library.ObjectGraph;
import com.solrodor.library.data.cache.dbcache.MirrorDatabaseHelper;
import com.solrodor.library.data.cache.dbcache.dbhelper.CompositeId;
import com.solrodor.library.data.config.ConfigurationManager;
import com.solrodor.library.data.network.article.cache.ArticleCache;
import com.solrodor.library.data.network.article.cache.ContentNotFoundException;
import com.solrodor.library.data.network.tracker.NetworkTracker;

import java.net.HttpURLConnection;

import io.reactivex.Completable;
import retrofit2.HttpException;

/**
 * Downloads an article by id into the {@link ArticleCache} and hands it to the
 * {@link RemoteContentProcessor}, which stores its content blocks. An article the server doesn't
 * have fails with {@link ContentNotFoundException}.
 */
public class ArticleRequestManager {

    private final ObjectGraph objectGraph;
    private RemoteService.Endpoints endpoints;

    public ArticleRequestManager(ObjectGraph objectGraph) {
        this.objectGraph = objectGraph;
    }

    public static String buildUrl(String articleId, ObjectGraph objectGraph) {
        // Plain concatenation: an articles url "base/" and id "123" give "base/123", so the
        // configured url must end with its own separator.
        return objectGraph.get(ConfigurationManager.class).getArticlesUrl() + articleId;
    }

    /**
     * Synchronized so concurrent requests create a single Endpoints instance; the network tracker
     * is still called on every request, not only the first.
     */
    private synchronized RemoteService.Endpoints endpoints() {
        objectGraph.get(NetworkTracker.class).track("article");
        if (endpoints == null) {
            endpoints = RemoteService.create();
        }
        return endpoints;
    }

    public Completable requestArticle(String topicKey, String articleId, CompositeId articleTableId) {
        return Completable.defer(() -> endpoints().getArticle(buildUrl(articleId, objectGraph))
                .firstOrError()
                .onErrorResumeNext(error -> io.reactivex.Single.error(mapError(articleId, error)))
                .flatMapCompletable(response -> Completable.fromAction(() -> {
                    SQLiteDatabase db = objectGraph.get(MirrorDatabaseHelper.class).getWritableDatabase();
                    objectGraph.get(ArticleCache.class).storeContent(db, response, articleTableId.prefixed_id);
                }))
                .andThen(Completable.defer(() ->
                        new RemoteContentProcessor(objectGraph, topicKey, articleId, articleTableId).process())));
    }

    private static Throwable mapError(String articleId, Throwable error) {
        // Only HTTP 404 becomes ContentNotFoundException; other HTTP codes and network errors pass
        // through unchanged.
        if (error instanceof HttpException && ((HttpException) error).code() == HttpURLConnection.HTTP_NOT_FOUND) {
            return new ContentNotFoundException("No article " + articleId);
        }
        return error;
    }
}
