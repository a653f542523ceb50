/*
 * Caches, per topic key, the list of articles for that topic read from the database. On a miss it
 * first asks TacoHelper for the topic's count and passes it with the key to
 * ArticleHelper.getByTopic. The list is cached as returned and shared by later callers of that
 * key. getObjectObservable wraps the lookup in a Single with an empty-list fallback.
 */
package com.solrodor.library.data.cache.dbcache;

import com.google.common.cache.CacheBuilder;
import com.google.common.cache.CacheLoader;
import com.google.common.cache.LoadingCache;
import com.solrodor.library.ObjectGraph;
import com.solrodor.library.data.cache.dbcache.dbhelper.TacoHelper;
import com.solrodor.library.data.cache.dbcache.dbhelper.articles.ArticleHelper;
import com.solrodor.library.data.data.ArticleUi;
import com.solrodor.library.DebugConfig;
import com.solrodor.library.utils.PerformanceLogger;

import io.reactivex.Single;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class TacoArticlesDataStore extends CachedDataStore<String, List<ArticleUi>>{
    private final TacoHelper tacoHelper;
    private final ArticleHelper articleHelper;

    public TacoArticlesDataStore(ObjectGraph objectGraph) {
        // Pulls both helpers from the given graph and delegates to the other constructor.
        this(objectGraph.get(TacoHelper.class), objectGraph.get(ArticleHelper.class));
    }

    public TacoArticlesDataStore(TacoHelper tacoHelper, ArticleHelper articleHelper) {
        // Assigned after the superclass constructor has built the cache, which works because the
        // loader reads these fields only when a load runs.
        this.tacoHelper = tacoHelper;
        this.articleHelper = articleHelper;
    }

    private List<ArticleUi> getTacoArticlesFromDb(String taco_key){
        long start = System.currentTimeMillis();
        // Two queries per load: the count lookup runs before the article read that uses it.
        List<ArticleUi> list =  articleHelper.getByTopic(taco_key, tacoHelper.getTopicCount(taco_key));
        if(DebugConfig.isDebugBuild()){
            PerformanceLogger.logElapsed(start,taco_key+ " get articles from db");
        }
        return list;
    }

    @Override
    protected LoadingCache<String, List<ArticleUi>> buildCache(){
        // Same bounds as the article-content store: up to 10 topics, each dropped 5 minutes after
        // its last access.
        return CacheBuilder.newBuilder().maximumSize(10).expireAfterAccess(5, TimeUnit.MINUTES).build(
                new CacheLoader<String, List<ArticleUi>>() {
                    @Override
                    public List<ArticleUi> load(String key) throws Exception {
                        return  getTacoArticlesFromDb(key);
                    }
                }
        );
    }

    public Single<List<ArticleUi>> getObjectObservable(String key) {
        return super.getObjectObservable(key, Collections.emptyList());
    }
}
