package com.solrodor.library.data.network.topic

import android.database.sqlite.SQLiteDatabase
import com.alsazo.remote.model.ArticleResponse
import com.alsazo.remote.model.TopicResponse
import com.solrodor.library.data.cache.dbcache.dbhelper.TacoHelper
import com.solrodor.library.data.cache.dbcache.dbhelper.articles.ArticleHelper
import com.solrodor.library.data.network.article.cache.ArticleCache

/**
 * Stores a downloaded topic feed in the caller's transaction. Every stored row of the topic is
 * marked dirty first; an article whose checksum did not change is kept (only its position moves),
 * a new or changed one is saved again with the read and bookmark flags it had, and its content,
 * when the feed carries it, goes to the [ArticleCache] for the content processor. The rows still
 * dirty at the end are deleted, bookmarked ones excepted.
 */
class RemoteTopicProcessor(
        private val tacoHelper: TacoHelper,
        private val articleHelper: ArticleHelper,
        private val articleCache: ArticleCache,
        private val trendingTagsProcessor: TrendingTagsProcessor?
) {

    class MetadataParserInput(val db: SQLiteDatabase, val topicKey: String, val topicResponse: TopicResponse)

    fun process(input: MetadataParserInput, eTag: String?) {
        val db = input.db
        val topicKey = input.topicKey
        val storedHashes = articleHelper.getVerificationHashFor(topicKey)
        val flags = articleHelper.getFlagsByTopics()[topicKey].orEmpty()
        articleHelper.applyFlagsAndDirt(db, flags)

        input.topicResponse.includedSafe.forEachIndexed { order, article ->
            val articleId = article.data.id.toString()
            val stored = storedHashes[articleId]
            if (stored != null && stored.second == article.data.attributes.checksum) {
                articleHelper.setNotDirty(db, stored.first.toString(), order)
            } else {
                val articleFlags = flags.firstOrNull { it.articleId == articleId }
                val id = articleHelper.save(db, article.data, topicKey, order,
                        articleFlags?.isRead ?: false, articleFlags?.isBookmarked ?: false)
                storeContent(db, article, id.prefixed_id)
            }
        }
        articleHelper.deleteDirtyArticles(db)
        tacoHelper.updateETag(db, topicKey, eTag)
        if (TacoHelper.TOP_STORIES_CONTAINER_KEY == topicKey) {
            tacoHelper.updateTopStoriesArticlesCount(db, input.topicResponse.data.totalItemsAvailable)
        }
        trendingTagsProcessor?.process(input)?.blockingAwait()
    }

    private fun storeContent(db: SQLiteDatabase, article: ArticleResponse, prefixedId: String) {
        if (article.included.isNotEmpty()) {
            articleCache.storeContent(db, article, prefixedId)
        }
    }
}
