package com.jaltevio.topic.data

import appconfig.AppConfigDataSource
import com.jaltevio.data.news.db.topic.NewsTopicDbo
import com.jaltevio.data.news.remote.NewsApi
import com.jaltevio.data.news.remote.request.TopicRequestManager
import com.jaltevio.domain.model.ArticleUi
import com.jaltevio.domain.model.Topic
import io.realm.kotlin.Realm
import io.realm.kotlin.ext.query
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.withContext
import mapper.map

/**
 * The topics of the content API (the app configuration's topics address) and their articles: a topic's list is
 * requested into the database (the data layer's topic request) and read back from there.
 */
class TopicFeed(
    private val newsApi: NewsApi,
    private val appConfigDataSource: AppConfigDataSource,
    private val topicRequestManager: TopicRequestManager,
    private val realm: Realm,
    private val ioContext: CoroutineDispatcher,
) {
    suspend fun homeUrl(): String = config().featureURLs.homeFeed

    suspend fun topics(): List<Topic> = withContext(ioContext) {
        newsApi.getTopicConfig(config().featureURLs.topics).topics
            .map { Topic(key = it.key, id = it.key, name = it.name, url = it.url, count = it.count) }
    }

    /** The topic's articles as the content API has them now (none when it could not be loaded). */
    suspend fun articles(topic: Topic, screen: String): List<ArticleUi> = withContext(ioContext) {
        topicRequestManager.handleRequest(topicRequestManager.createInput(topic))
        realm.query<NewsTopicDbo>("key == $0", topic.key).first().find()?.articles?.map { it.map(screen, false) }.orEmpty()
    }

    private suspend fun config() = appConfigDataSource.appConfig() ?: appConfigDataSource.load()
}
