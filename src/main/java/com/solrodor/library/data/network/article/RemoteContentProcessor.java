/*
 * Moves one article's serialised response from the ArticleCache into the content tables inside a
 * single SQLite transaction. process() checks the cache, then on subscription begins a
 * transaction, reads the response, deletes the article's existing content rows, and saves each
 * non-ignored content item with its position; galleries also save their images and Instagram items
 * queue a Volley request. On success the cached copy is deleted, the content data store is
 * invalidated and the UI is told, all before the transaction is marked successful. A failure while
 * storing items rolls the transaction back, sets the failed flag, reports the error and marks the
 * article dirty after the transaction ends.
 */
package com.solrodor.library.data.network.article;

import android.database.sqlite.SQLiteDatabase;
import android.util.Pair;

import app.glide.LoggerSingleton;

import com.android.volley.RequestQueue;
import com.crashlytics.android.Crashlytics;
import com.solrodor.library.ObjectGraph;
import com.solrodor.library.data.cache.dbcache.ArticleContentDataStore;
import com.solrodor.library.data.cache.dbcache.MirrorDatabaseHelper;
import com.solrodor.library.data.cache.dbcache.TacoArticlesDataStore;
import com.solrodor.library.data.cache.dbcache.dbhelper.CompositeId;
import com.solrodor.library.data.cache.dbcache.dbhelper.ContentTypeHelper;
import com.solrodor.library.data.cache.dbcache.dbhelper.GalleryImageContentTypeHelper;
import com.solrodor.library.data.cache.dbcache.dbhelper.PhotoGalleryContentTypeHelper;
import com.solrodor.library.data.cache.dbcache.dbhelper.articles.ArticleHelper;
import com.solrodor.library.data.data.ContentDb;
import com.solrodor.library.data.data.ContentType;
import com.solrodor.library.data.data.TopicArticleKey;
import com.solrodor.library.data.network.article.cache.ArticleCache;
import com.solrodor.library.data.network.article.cache.ContentNotFoundException;
import com.solrodor.library.data.network.article.mapper.RemoteContentMapper;
import com.solrodor.library.data.network.request.InstagramApiContentRequest;
import com.solrodor.library.event.ContentJobProcessDoneEvent;
import com.solrodor.library.event.TacoUpdateEvent;
import com.alsazo.remote.model.ArticleResponse;
import com.alsazo.remote.model.content.ArticleContent;
import com.alsazo.remote.model.content.ContentEmbed;
import com.alsazo.remote.model.content.ContentGallery;
import com.alsazo.remote.model.content.ContentImage;
import com.alsazo.remote.model.content.ContentInstagram;
import com.alsazo.remote.model.content.ContentLiveEvent;
import com.alsazo.remote.model.content.ContentParagraph;
import com.alsazo.remote.model.content.ContentPodcast;
import com.alsazo.remote.model.content.ContentTweet;
import com.alsazo.remote.model.content.ContentVideo;

import io.reactivex.Completable;
import io.reactivex.Observable;
import io.reactivex.Single;

import timber.log.Timber;

/**
 * Reads the serialised {@link ArticleResponse} stored in the {@link ArticleCache} and stores its content in the DB
 * in one single transaction.
 */
public class RemoteContentProcessor {

    /**
     * Supplies prefixed_id, the key used in the ArticleCache, and raw_id, which is passed as the
     * article id to the mapper and used when marking the article dirty.
     */
    private final CompositeId articleTableId;

    /**
     * Set only by onError and never reset, so once a run of this instance fails, every later run
     * that reaches the transaction also marks the article dirty.
     */
    private boolean failed;

    private final String topicKey;

    private final String articleId;

    private final MirrorDatabaseHelper mirrorDatabaseHelper;

    private final ArticleHelper articleHelper;

    private final ContentTypeHelper contentTypeHelper;

    private PhotoGalleryContentTypeHelper photoGalleryContentTypeHelper;

    private GalleryImageContentTypeHelper galleryImageContentTypeHelper;

    private final ArticleContentDataStore articleContentDataStore;

    private final TacoArticlesDataStore tacoArticlesDataStore;

    private final RequestQueue volleyRequestQueue;

    private final RemoteContentMapper contentMapper;

    private final ArticleCache articleContentCache;

    public RemoteContentProcessor(ObjectGraph objectGraph, String topicKey,
            String articleId, CompositeId articleTableId) {
        this.topicKey = topicKey;
        this.articleId = articleId;
        this.articleTableId = articleTableId;
        mirrorDatabaseHelper = objectGraph.get(MirrorDatabaseHelper.class);
        articleHelper = objectGraph.get(ArticleHelper.class);
        photoGalleryContentTypeHelper = objectGraph.get(PhotoGalleryContentTypeHelper.class);
        galleryImageContentTypeHelper = objectGraph.get(GalleryImageContentTypeHelper.class);
        contentTypeHelper = objectGraph.get(ContentTypeHelper.class);
        contentMapper = objectGraph.get(RemoteContentMapper.class);
        articleContentCache = objectGraph.get(ArticleCache.class);
        volleyRequestQueue = objectGraph.get(RequestQueue.class);
        articleContentDataStore = objectGraph.get(ArticleContentDataStore.class);
        tacoArticlesDataStore = objectGraph.get(TacoArticlesDataStore.class);
    }

    /**
     * The cache check runs when process() is called, not when the returned Completable is
     * subscribed; the transaction only begins on subscription, on the subscribing thread, and
     * because every later step runs synchronously the same thread ends it.
     */
    public Completable process() {
        SQLiteDatabase db = mirrorDatabaseHelper.getWritableDatabase();
        if (articleContentCache.exists(db, articleTableId.prefixed_id)) {
            return processContent(db)
                    .doOnSubscribe(__ -> db.beginTransaction())
                    .doOnComplete(db::setTransactionSuccessful)
                    // Runs after the doFinally below has ended the transaction, so a failed run's
                    // dirty mark is not rolled back with its content.
                    .doFinally(this::markArticleAsDirtyIfFailed)
                    .doFinally(db::endTransaction);
        } else {
            // With no cached response there is nothing to store, yet the content data store is
            // still invalidated and the UI is told the job finished without error.
            onContentAlreadyProcessed();
            return Completable.complete();
        }
    }

    private Completable processContent(SQLiteDatabase db) {
        // Existing rows are deleted only after the response has been read, and inside the
        // transaction, so a later failure rolls the deletion back and the old content stays. A
        // read error skips both the delete and onError, so failed stays false and the article is
        // not marked dirty.
        return readSerialisedContent(db)
                .doOnSuccess(__ -> deleteAllContent(db))
                .flatMapCompletable(articleResponse -> processArticle(db, articleResponse)
                        .doOnComplete(() -> postProcess(db))
                        .doOnError(this::onError));
    }

    /**
     * A ContentNotFoundException is handled as an already-processed job, but the error still
     * propagates to the subscriber, so the transaction ends without being marked successful.
     */
    private Single<ArticleResponse> readSerialisedContent(SQLiteDatabase db) {
        return Single
                .fromCallable(() -> articleContentCache.readContent(db, articleTableId.prefixed_id))
                .doOnError(throwable -> {
                    if (throwable instanceof ContentNotFoundException) {
                        onContentAlreadyProcessed();
                    }
                });
    }

    private void onContentAlreadyProcessed() {
        Timber
                .w("Job already processed, stopping now articleId[%s], tableId[%s]", articleId,
                        articleTableId.prefixed_id);
        invalidateContentCache();
        notifyUi(false);
    }

    /**
     * Runs inside the transaction before setTransactionSuccessful; with SQLiteArticleCache, the
     * removal of the cached row therefore commits together with the new content.
     */
    private void postProcess(SQLiteDatabase db) {
        deleteSerialisedContent(db);
        invalidateContentCache();
        notifyUi(false);
    }

    /**
     * Positions are counted after filtering, so they are consecutive over the stored items: for
     * included [paragraph, IGNORED, image] the paragraph gets 0 and the image 1. Each storeContent
     * Completable runs synchronously when flatMapCompletable subscribes to it, so items are saved
     * in list order and the first failing item stops the rest.
     */
    private Completable processArticle(SQLiteDatabase db, ArticleResponse articleResponse) {
        // each content is paired with its position in the article
        return Observable.fromIterable(articleResponse.getIncluded())
                .filter(this::isParsingSuccessful)
                .zipWith(Observable.range(0, Integer.MAX_VALUE), Pair::new)
                .flatMapCompletable(pair -> storeContent(db, (ArticleContent) pair.first, (Integer) pair.second));
    }

    /**
     * Compares against ArticleContent.IGNORED with equals; ignored items are logged and dropped
     * before positions are assigned.
     */
    private boolean isParsingSuccessful(ArticleContent it) {
        boolean shouldIgnoreContent = ArticleContent.IGNORED.equals(it);
        if (shouldIgnoreContent) {
            Timber.w("[%s]: ArticleId=%s: Skipping ignored content", topicKey, articleId);
        }
        return !shouldIgnoreContent;
    }

    /**
     * Anything thrown by validate or map becomes this Completable's error and so reaches onError.
     * The generic row is saved first so that its id can link the gallery row, whose id in turn
     * links the gallery images. The Volley request for an Instagram item is queued outside the
     * transaction and stays queued even if a later item fails and the rows are rolled back.
     */
    private Completable storeContent(SQLiteDatabase db, ArticleContent content, int contentPosition) {
        return Completable.fromAction(() -> {
            validate(content, contentPosition);
            String type = content.getType();
            ContentDb contentDb = map(content, topicKey, articleId, articleTableId, contentPosition);
            CompositeId compositeId = contentTypeHelper.save(db, contentDb);
            if (ContentType.PHOTO_GALLERY.isContentType(type)) {
                ContentGallery contentGallery = (ContentGallery) content;
                CompositeId contentGalleryId = photoGalleryContentTypeHelper.save(db, contentGallery, compositeId,
                        contentPosition);
                galleryImageContentTypeHelper.save(contentGallery.getIncluded(), contentGalleryId);
            } else if (ContentType.INSTAGRAM.isContentType(type)) {
                requestInstagramPostContent(contentDb.getInstagramId());
            }
        });
    }

    /**
     * Content whose isValid() is false fails the whole article with an IllegalStateException
     * naming the topic, article and position.
     */
    private void validate(ArticleContent content, int contentPosition) {
        if (!content.isValid()) {
            throw new IllegalStateException(
                    String.format("[%s:%s] Invalid content at pos=%s, %s", topicKey, articleId, contentPosition,
                            content));
        }
    }

    private void requestInstagramPostContent(String instagramPostId) {
        InstagramApiContentRequest request = new InstagramApiContentRequest(instagramPostId);
        volleyRequestQueue.add(request);
    }

    /**
     * The mapper input carries the topic key, the server article id, the table's raw_id as a
     * string, and the position. An unlisted class throws IllegalArgumentException, which fails the
     * whole article.
     */
    private ContentDb map(ArticleContent content, String taco, String originServerArticleId,
            CompositeId tableId, int contentPosition) {
        RemoteContentMapper.Input request =
                new RemoteContentMapper.Input(taco, originServerArticleId, String.valueOf(tableId.raw_id),
                        contentPosition);
        if (content instanceof ContentParagraph) {
            return contentMapper.map(request, (ContentParagraph) content);
        } else if (content instanceof ContentImage) {
            return contentMapper.map(request, (ContentImage) content);
        } else if (content instanceof ContentVideo) {
            return contentMapper.map(request, (ContentVideo) content);
        } else if (content instanceof ContentGallery) {
            return contentMapper.map(request, (ContentGallery) content);
        } else if (content instanceof ContentTweet) {
            return contentMapper.map(request, (ContentTweet) content);
        } else if (content instanceof ContentInstagram) {
            return contentMapper.map(request, (ContentInstagram) content);
        } else if (content instanceof ContentEmbed) {
            return contentMapper.map(request, (ContentEmbed) content);
        } else if (content instanceof ContentLiveEvent) {
            return contentMapper.map(request, (ContentLiveEvent) content);
        } else if (content instanceof ContentPodcast) {
            return contentMapper.map(request, (ContentPodcast) content);
        } else {
            throw new IllegalArgumentException("Unknown content type: " + content);
        }
    }

    /**
     * Deletes by server article id and topic key; the caller ignores the returned count.
     */
    private int deleteAllContent(SQLiteDatabase db) {
        return contentTypeHelper.deleteAllContentFromArticleId(db, articleId, topicKey);
    }

    private void deleteSerialisedContent(SQLiteDatabase db) {
        articleContentCache.deleteContent(db, articleTableId.prefixed_id);
    }

    /**
     * The message is logged and, wrapped with its cause, sent to Crashlytics. The error path
     * invalidates the topic's article list cache instead of the content cache. It then posts a
     * job-done event flagged as an error and a TacoUpdateEvent carrying false.
     */
    private void onError(Throwable throwable) {
        String message =
                "Skipped article: taco=" + topicKey + ", originServerArticleId=" + articleId
                        + ", articleId.prefixed_id=" + this.articleTableId.prefixed_id + ", error: "
                        + throwable.getMessage();
        Timber.w(message);
        Crashlytics.logException(new Exception(message, throwable));
        failed = true;
        invalidateTacoArticlesCache();
        notifyUi(true);
        LoggerSingleton.INSTANCE.getLogger().post(new TacoUpdateEvent(topicKey, false));
    }

    private void markArticleAsDirtyIfFailed() {
        if (failed) {
            markArticleAsDirty();
        }
    }

    /**
     * Finds the article row by raw_id, as a string, together with the topic key.
     */
    private void markArticleAsDirty() {
        articleHelper.setDirty(String.valueOf(articleTableId.raw_id), topicKey);
    }

    private void invalidateContentCache() {
        articleContentDataStore.invalidate(TopicArticleKey.create(topicKey, articleId));
    }

    private void invalidateTacoArticlesCache() {
        tacoArticlesDataStore.invalidate(topicKey);
    }

    /**
     * isError is true only when called from onError.
     */
    private void notifyUi(boolean isError) {
        LoggerSingleton.INSTANCE.getLogger().post(new ContentJobProcessDoneEvent(articleId, isError));
    }
}
