/*
 * Derives trending tags from the search tags of a batch of articles and stores the most frequent
 * ones as topic rows. process acts only for the primary key, and only when the flavor and two
 * remote flags allow it. In that case it clears the stored trending tags and runs the pipeline.
 * The pipeline flattens every article's search tags and tallies them in a map keyed by tag id. It
 * then sorts the counters by count, keeps the top five and saves each one with its tag URL and
 * count into the supplied database.
 */
package com.solrodor.library.data.network.topic

import android.database.sqlite.SQLiteDatabase
import com.solrodor.library.FlavorConfig
import com.solrodor.library.ObjectGraph
import com.solrodor.library.data.cache.dbcache.dbhelper.TacoHelper
import com.solrodor.library.data.config.Configuration
import com.solrodor.library.data.config.ConfigurationManager
import com.solrodor.library.data.data.Tag
import com.solrodor.library.data.data.TopicDb
import com.solrodor.library.data.network.topic.RemoteTopicProcessor.MetadataParserInput
import com.jaltevio.remoteconfig.RemoteConfig
import com.alsazo.remote.model.ArticleMetadata.SearchTag
import com.alsazo.remote.model.ArticleResponse
import io.reactivex.Completable
import io.reactivex.Observable

class TrendingTagsProcessor internal constructor(
        private val tacoHelper: TacoHelper,
        private val baseUrl: () -> String,
        private val flavorConfig: FlavorConfig,
        private val remoteConfig: RemoteConfig
) {

    /**
     * This value is read from the helper on first use and then cached for the lifetime of this
     * processor.
     */
    private val primaryTacoKey: String by lazy { tacoHelper.firstTacoKey }

    companion object {

        const val NUM_TRENDING_TAGS = 5L

        @JvmStatic
        fun create(tacoHelper: TacoHelper,
                   objectGraph: ObjectGraph): TrendingTagsProcessor {
            val configurationManager = objectGraph.get(ConfigurationManager::class.java)
            val flavorConfig = objectGraph.get(FlavorConfig::class.java)
            val remoteConfig = objectGraph.get(RemoteConfig::class.java)
            // The lambda reads tagsUrl on every call, so the saved URLs follow later configuration
            // changes rather than the value at creation.
            val tagsBaseUrl = { configurationManager.tagsUrl }

            return TrendingTagsProcessor(tacoHelper, tagsBaseUrl, flavorConfig, remoteConfig)
        }

        fun createTrendingTag(trendingTag: TrendingTagCounter, tagsBaseUrl: String): TopicDb {
            // A missing tag name is stored as an empty string, and the occurrence count is stored
            // in the row with the tag.
            return TacoHelper.createTopicDb(
                    Tag(trendingTag.searchTag.tag_id, trendingTag.searchTag.name ?: ""), tagsBaseUrl,
                    trendingTag.counter, true)
        }
    }

    fun process(input: MetadataParserInput): Completable {
        return if (shouldProcessTrendingTags(input.topicKey)) {
            // Neither source sets a scheduler, so on subscription the clear action finishes before
            // the new tags are counted and saved.
            Completable.mergeArray(
                    clearStoredTrendingTags(input.db, tacoHelper),
                    processTrendingTags(input)
            )
        } else {
            Completable.complete()
        }
    }

    private fun clearStoredTrendingTags(database: SQLiteDatabase,
                                        tacoHelper: TacoHelper): Completable {
        return Completable.fromAction { tacoHelper.clearTrendingTags(database) }
    }

    private fun processTrendingTags(input: MetadataParserInput): Completable {
        // Each subscription collects into a new map, so counts never carry over from an earlier
        // batch.
        return getAllTagsObservable(input.topicResponse.includedSafe)
                .collect({ HashMap<String, TrendingTagCounter>() }, incrementCounter)
                .flatMapObservable(this::computeMostFrequentTags)
                .flatMapCompletable { saveTrendingTags(it, input.db) }
    }

    private fun saveTrendingTags(list: List<TrendingTagCounter>,
                                 db: SQLiteDatabase): Completable {
        // Each save runs synchronously. If a save throws, the Completable ends with that error and
        // the remaining tags are not saved.
        return Observable
                .fromIterable(list)
                .doOnNext { saveTrendingTag(db, it) }
                .ignoreElements()
    }

    private fun saveTrendingTag(database: SQLiteDatabase,
                                trendingTag: TrendingTagCounter) {
        // The URL is built separately for each tag from the current base URL.
        val url = Configuration.buildTagUrl(baseUrl(), trendingTag.searchTag.tag_id)
        val topicDb = createTrendingTag(trendingTag, url)
        tacoHelper.saveTopic(topicDb, database)
    }

    private fun shouldProcessTrendingTags(topicKey: String): Boolean {
        return topicKey == primaryTacoKey && isTrendingTagsEnabled()
    }

    /**
     * All three switches must be true, and evaluation stops at the first one that is false.
     */
    private fun isTrendingTagsEnabled() = flavorConfig.isSearchEnabled() &&
            remoteConfig.getBoolean("enable_search_feature") &&
            remoteConfig.getBoolean("enable_search_trending_tags")

    /**
     * Tags are emitted article by article in list order. A tag that appears in several articles is
     * emitted once for each occurrence, which is what lets the counts add up.
     */
    internal fun getAllTagsObservable(articleResponses: List<ArticleResponse>): Observable<SearchTag> {
        return Observable
                .fromIterable(articleResponses)
                .flatMapIterable { it.data.searchTags }
    }

    private fun computeMostFrequentTags(
            map: HashMap<String, TrendingTagCounter>): Observable<List<TrendingTagCounter>> {
        // For example, counts a=4, b=2 and c=7 sort to c, a, b. When there are more than five
        // tags, only the first five remain. An empty map still emits one empty list, which saves
        // nothing.
        return Observable
                .fromIterable(map.values)
                .sorted()
                .take(NUM_TRENDING_TAGS)
                .toList()
                .toObservable()
    }

    // Use the provided map object and for every search tag instance process it, by incrementing
    // the counter if the instance was already added in the map or by adding a new search object.
    internal val incrementCounter:
            (HashMap<String, TrendingTagCounter>, SearchTag) -> Unit =
            { map, searchTag ->
                if (map.containsKey(searchTag.id)) {
                    // if it is an already added tag then increase now the "frequency" count for it
                    // because tags counters need to add up when the search is performed over
                    // a bulk of articles
                    map[searchTag.id]?.apply {
                        // The stored counter is changed in place, so a tag seen three times ends
                        // with counter 3. A tag whose id is null is never added to the map, so it
                        // is never counted or saved.
                        incrementCounter()
                        searchTag.id?.let { map.put(it, this) }
                    }
                } else {
                    // if it is not added yet then do it!
                    searchTag.id?.let { map.put(it, TrendingTagCounter(searchTag)) }
                }
            }
}
