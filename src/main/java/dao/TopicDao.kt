package dao

import com.jaltevio.data.news.db.topic.LatestNewsTopicDbo
import com.jaltevio.data.news.db.topic.NewsTopicDbo
import io.realm.kotlin.Realm
import io.realm.kotlin.UpdatePolicy

/** Stores the downloaded article lists in the Realm, each replacing the stored list of its key. */
class TopicDao(private val realm: Realm) {

    fun upsert(topic: NewsTopicDbo) {
        realm.writeBlocking { copyToRealm(topic, UpdatePolicy.ALL) }
    }

    fun saveLatestNewsTopic(topic: LatestNewsTopicDbo) {
        realm.writeBlocking { copyToRealm(topic, UpdatePolicy.ALL) }
    }

    fun savePuzzleTopic(topic: NewsTopicDbo) = upsert(topic)
}
