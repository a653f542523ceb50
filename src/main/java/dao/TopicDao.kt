package dao

import com.jaltevio.data.news.db.article.ArticleDbo
import com.jaltevio.data.news.db.topic.LatestNewsTopicDbo
import com.jaltevio.data.news.db.topic.NewsTopicDbo
import io.realm.kotlin.MutableRealm
import io.realm.kotlin.Realm
import io.realm.kotlin.UpdatePolicy
import io.realm.kotlin.ext.query

/**
 * Stores the downloaded article lists in the Realm, each replacing the stored list of its key. A list's article carries
 * no blocks: an article already stored with its blocks (an opened article) keeps them.
 */
class TopicDao(private val realm: Realm) {

    fun upsert(topic: NewsTopicDbo) {
        realm.writeBlocking { keepingBlocks(topic.articles) { copyToRealm(topic, UpdatePolicy.ALL).articles } }
    }

    fun saveLatestNewsTopic(topic: LatestNewsTopicDbo) {
        realm.writeBlocking { keepingBlocks(topic.articles) { copyToRealm(topic, UpdatePolicy.ALL).articles } }
    }

    private fun MutableRealm.keepingBlocks(articles: List<ArticleDbo>, save: MutableRealm.() -> List<ArticleDbo>) {
        val blocks = articles.associate { it.id to query<ArticleDbo>("id == $0", it.id).first().find()?.content?.toList().orEmpty() }
        save().filter { it.content.isEmpty() }.forEach { it.content.addAll(blocks[it.id].orEmpty()) }
    }

    fun savePuzzleTopic(topic: NewsTopicDbo) = upsert(topic)
}
