/*
 * Loads the content rows of one article within one topic from the database and keeps them in a
 * small in-memory cache keyed by TopicArticleKey. On a miss it runs
 * ContentTypeHelper.getContentFor, wraps the result as an unmodifiable list and stores it, and
 * later reads of the same key reuse it until eviction or invalidate. getObjectObservable defers
 * the lookup into a Single that falls back to an empty list.
 */
package com.solrodor.library.data.cache.dbcache;

import com.google.common.cache.CacheBuilder;
import com.google.common.cache.CacheLoader;
import com.google.common.cache.LoadingCache;
import com.solrodor.library.ObjectGraph;
import com.solrodor.library.data.cache.dbcache.dbhelper.ContentTypeHelper;
import com.solrodor.library.data.data.Content;
import com.solrodor.library.data.data.TopicArticleKey;
import com.solrodor.library.DebugConfig;
import com.solrodor.library.utils.PerformanceLogger;

import io.reactivex.Single;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class ArticleContentDataStore extends CachedDataStore<TopicArticleKey, List<Content>> {

    final ObjectGraph objectGraph = new ObjectGraph();
    /**
     * Resolved during field initialization, after the superclass constructor has already built the
     * cache; the loader only reads it when a load runs, so it is set by then.
     */
    final ContentTypeHelper contentTypeHelper = objectGraph.get(ContentTypeHelper.class);

    /***
     *
     * @param key  ArticleId and Taco key for which we request content
     * @return Could return empty list if there are no corresponding rows in database
     */
    private List<Content> getArticleContentFromDb(TopicArticleKey key){
        // Timing is taken on every load but logged only in debug builds.
        long start = System.currentTimeMillis();
        List<Content> contents = contentTypeHelper.getContentFor(key.articleId,key.topicKey);
        if(DebugConfig.isDebugBuild()){
            PerformanceLogger.logElapsed(start,key.articleId +"@"+ key.topicKey+ " get content from db");
        }

        return contents;
    }

    @Override
    protected LoadingCache<TopicArticleKey, List<Content>> buildCache(){
        // At most 10 keys are kept, and an entry is dropped 5 minutes after its last read or
        // write, so a read after that goes to the database again.
        return CacheBuilder.newBuilder().maximumSize(10).expireAfterAccess(5, TimeUnit.MINUTES).build(
                new CacheLoader<TopicArticleKey, List<Content>>() {
                    @Override
                    public List<Content> load(TopicArticleKey key) throws Exception {
                        // The cached list is shared by every caller of the same key, so it is
                        // wrapped to reject changes.
                        return  Collections.unmodifiableList(getArticleContentFromDb(key));
                    }
                }
        );
    }

    public Single<List<Content>> getObjectObservable(TopicArticleKey key) {
        return super.getObjectObservable(key, Collections.emptyList());
    }
}
