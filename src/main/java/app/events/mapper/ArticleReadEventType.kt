/*
 * Registers the article-read event type, tying its user event class and remote list class to one
 * ArticleReadMapper taken from DependencyProvider at construction.
 */
package app.events.mapper

import app.events.DependencyProvider
import com.alsazo.datacollector.data.remote.model.ApiEventArticleReadList

class ArticleReadEventType : EventMetadata {
    private val mapper = DependencyProvider.getArticleReadMapper()

    @Suppress("UNCHECKED_CAST")
    override fun getDatabaseMapper() = mapper as EventMapper.Database<Any>

    /**
     * Remote is declared out T, so the mapper passes as Remote<Any> without the unchecked cast
     * Database needs.
     */
    override fun getRemoteMapper() = mapper
    override fun getRemoteClass() = ApiEventArticleReadList::class.java
    override fun getUserEventClass() = UserEvent.ArticleData::class.java
    override fun getBaseUrl() = "https://collector.example/apps-articleview/v1"
    override fun type() = "event_article_read"
}
