package com.solrodor.library.data.network.article;

import android.database.sqlite.SQLiteDatabase;

import com.alsazo.remote.RemoteService;
import com.solrodor.library.ObjectGraph;
import com.solrodor.library.data.cache.dbcache.MirrorDatabaseHelper;
import com.solrodor.library.data.cache.dbcache.dbhelper.CompositeId;
import com.solrodor.library.data.cache.dbcache.dbhelper.articles.ArticleHelper;
import com.solrodor.library.data.network.article.cache.ArticleCache;
import com.solrodor.library.data.network.tracker.NetworkTracker;

import io.reactivex.Single;

/**
 * Downloads one article by its url, outside any topic's feed (a bookmarked article the device
 * does not hold): stores it as a bookmarked article under {@link #TOPIC_KEY} with its content
 * blocks, and gives it back as stored.
 */
public class ArticleRequest {

    /** The topic key the articles requested on their own are stored under. */
    public static final String TOPIC_KEY = "bookmarks";

    private final ObjectGraph objectGraph;

    public ArticleRequest(ObjectGraph objectGraph) {
        this.objectGraph = objectGraph;
    }

    public Single<ArticleRequestResult> execute(String url, String articleId) {
        return Single.defer(() -> {
            objectGraph.get(NetworkTracker.class).track("article");
            return RemoteService.create().getArticle(url).firstOrError();
        }).map(response -> {
            SQLiteDatabase db = objectGraph.get(MirrorDatabaseHelper.class).getWritableDatabase();
            CompositeId id = objectGraph.get(ArticleHelper.class).save(db, response.getData(), TOPIC_KEY, 0, false, true);
            objectGraph.get(ArticleCache.class).storeContent(db, response, id.prefixed_id);
            return id;
        }).flatMap(id -> new RemoteContentProcessor(objectGraph, TOPIC_KEY, articleId, id).process()
                .andThen(Single.fromCallable(() ->
                        new ArticleRequestResult(objectGraph.get(ArticleHelper.class).getById(articleId), articleId))));
    }
}
