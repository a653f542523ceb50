/*
 * Runs as a queued job that needs network and is grouped by article id. onRun builds a new
 * ObjectGraph, opens the writable database and, unless forceDownload is set, checks the article
 * cache under the prefixed composite id. A hit is processed straight from the cache, and a miss is
 * downloaded first. Both paths block until their Completable ends, so an error there reaches
 * shouldReRunOnThrowable, which cancels on ContentNotFoundException and retries anything else
 * within the retry limit of three.
 */
package com.solrodor.library.data.jobs;

import android.database.sqlite.SQLiteDatabase;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.birbit.android.jobqueue.Job;
import com.birbit.android.jobqueue.Params;
import com.birbit.android.jobqueue.RetryConstraint;
import com.solrodor.library.ObjectGraph;
import com.solrodor.library.data.cache.dbcache.MirrorDatabaseHelper;
import com.solrodor.library.data.cache.dbcache.dbhelper.CompositeId;
import com.solrodor.library.data.network.article.ArticleRequestManager;
import com.solrodor.library.data.network.article.RemoteContentProcessor;
import com.solrodor.library.data.network.article.cache.ArticleCache;
import com.solrodor.library.data.network.article.cache.ContentNotFoundException;

import timber.log.Timber;

/**
 * Stores an article's content: from the {@link ArticleCache} when the topic feed brought it, else
 * (or when forced) downloaded by the {@link ArticleRequestManager}.
 */
public class ArticleContentProcessorJob extends Job {

    private static final int MAX_RUNS = 3;

    private final String topicKey;
    private final String articleId;
    private final CompositeId articleTableId;
    private final boolean forceDownload;

    public ArticleContentProcessorJob(int priority, String topicKey, String articleId, CompositeId articleTableId,
            boolean forceDownload) {
        // The job queue runs jobs of one group one at a time, so two jobs for the same article
        // never run at once, whatever their topic.
        super(new Params(priority).requireNetwork().groupBy(articleId));
        this.topicKey = topicKey;
        this.articleId = articleId;
        this.articleTableId = articleTableId;
        this.forceDownload = forceDownload;
    }

    @Override
    public void onAdded() {
        Timber.d("Content job added for %s@%s", articleId, topicKey);
    }

    @Override
    public void onRun() {
        ObjectGraph objectGraph = new ObjectGraph();
        SQLiteDatabase db = objectGraph.get(MirrorDatabaseHelper.class).getWritableDatabase();
        // With forceDownload the cache check is skipped, so even cached content is fetched again.
        if (!forceDownload && objectGraph.get(ArticleCache.class).exists(db, articleTableId.prefixed_id)) {
            new RemoteContentProcessor(objectGraph, topicKey, articleId, articleTableId).process().blockingAwait();
        } else {
            objectGraph.get(ArticleRequestManager.class).requestArticle(topicKey, articleId, articleTableId)
                    .blockingAwait();
        }
    }

    @Override
    protected void onCancel(int cancelReason, @Nullable Throwable throwable) {
        Timber.e(throwable, "Content job cancelled for %s@%s", articleId, topicKey);
    }

    /**
     * A missing article is not retried.
     */
    @Override
    protected RetryConstraint shouldReRunOnThrowable(@NonNull Throwable throwable, int runCount, int maxRunCount) {
        // Asking again for an article the server lacks would get the same answer, so only other
        // errors are retried.
        return throwable instanceof ContentNotFoundException ? RetryConstraint.CANCEL : RetryConstraint.RETRY;
    }

    @Override
    protected int getRetryLimit() {
        return MAX_RUNS;
    }
}
