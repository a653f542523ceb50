/*
 * Keeps the followed topics in a StateFlow that is seeded once from a JSON array in private
 * preferences. Each add, remove or move builds a new list and passes it to save, which publishes
 * it to the flow and then writes the JSON back. The offered topics are fetched fresh from the news
 * API on the IO dispatcher, and the premium-tab sync is handed to the request manager.
 */
package repository

import android.content.Context
import appconfig.AppConfigDataSource
import com.jaltevio.data.news.remote.NewsApi
import com.jaltevio.data.news.remote.request.TopicRequestManageable
import com.jaltevio.domain.model.Topic
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.withContext
import org.json.JSONArray
import org.json.JSONObject

/**
 * The topics the user follows, in their order (kept in the app's preferences), and the topics the content API offers
 * (the app configuration's topics address). The edit screens change the followed topics; the feeds read them. It also
 * loads the topics that the premium tab links to.
 */
class TopicRepository(
    context: Context,
    private val newsApi: NewsApi,
    private val appConfigDataSource: AppConfigDataSource,
    private val ioContext: CoroutineDispatcher,
    private val topicRequestManager: TopicRequestManageable,
) {
    private val preferences = context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE)
    /**
     * The read here runs while the object is being built and uses preferences, so preferences must
     * stay declared above this line.
     */
    private val followed = MutableStateFlow(read())

    fun followedTopics(): StateFlow<List<Topic>> = followed

    /**
     * Counts the in-memory list and does no I/O.
     */
    suspend fun countTopics(): Long = followed.value.size.toLong()

    suspend fun availableTopics(): List<Topic> = withContext(ioContext) {
        // The topic key also fills id, because the config entries carry no separate id.
        newsApi.getTopicConfig(appConfigDataSource.appConfig()?.featureURLs?.topics.orEmpty()).topics
            .map { Topic(key = it.key, id = it.key, name = it.name, url = it.url, count = it.count) }
    }

    fun addTopic(topic: Topic) {
        // A topic whose key is already followed is ignored; a new one goes to the end of the list.
        if (followed.value.none { it.key == topic.key }) save(followed.value + topic)
    }

    /**
     * An unknown key still saves, rewriting the same list.
     */
    fun removeTopic(key: String) = save(followed.value.filterNot { it.key == key })

    fun moveTopic(from: Int, to: Int) {
        val topics = followed.value.toMutableList()
        // Any out-of-range index leaves the list as it is and saves nothing.
        if (from !in topics.indices || to !in topics.indices) return
        // The removal shifts later items, so to is a position in the final list: for [A, B, C]
        // with from 0 and to 2, removeAt gives [B, C] and add puts A last, giving [B, C, A].
        topics.add(to, topics.removeAt(from))
        save(topics)
    }

    /** Loads each (address, topic key) pair's topic. */
    suspend fun syncTopics(topics: List<Pair<String, String>>) = topicRequestManager.requestDataForPremiumTab(topics)

    private fun save(topics: List<Topic>) {
        // The flow changes first, so collectors see the edit at once; apply writes to storage in
        // the background.
        followed.value = topics
        val array = JSONArray()
        topics.forEach {
            // The id is not stored; read rebuilds it from key.
            array.put(JSONObject().put("key", it.key).put("name", it.name).put("url", it.url).put("count", it.count))
        }
        preferences.edit().putString(KEY_TOPICS, array.toString()).apply()
    }

    private fun read(): List<Topic> {
        // With nothing stored yet, the array is empty, and so is the list. An entry that lacks a
        // field makes getString or getInt throw.
        val array = JSONArray(preferences.getString(KEY_TOPICS, null) ?: "[]")
        return (0 until array.length()).map {
            val topic = array.getJSONObject(it)
            Topic(
                key = topic.getString("key"), id = topic.getString("key"), name = topic.getString("name"),
                url = topic.getString("url"), count = topic.getInt("count"),
            )
        }
    }

    private companion object {
        const val PREFERENCES = "followed_topics"
        const val KEY_TOPICS = "topics"
    }
}
