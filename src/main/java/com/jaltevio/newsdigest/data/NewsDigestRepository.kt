/*
 * Fetches the news digest from NewsApi at the briefing address taken from the app configuration
 * and maps each article into an ArticleUi. Any failure along the way throws instead of returning a
 * partial list.
 */
package com.jaltevio.newsdigest.data

import appconfig.AppConfigDataSource
import com.jaltevio.data.news.remote.NewsApi
import com.jaltevio.domain.model.ArticleUi
import java.time.Instant

/** The news digest of the content API: the app configuration's news briefing address, its articles as teasers. */
class NewsDigestRepository(private val newsApi: NewsApi, private val appConfigDataSource: AppConfigDataSource, private val apiKey: String) {
    suspend fun articles(): List<ArticleUi> {
        // Uses the cached configuration and loads it only when none is cached. A missing
        // configuration, feature URLs or briefing address throws IllegalStateException.
        val url = (appConfigDataSource.appConfig() ?: appConfigDataSource.load())?.featureURLs?.newsBriefing
            ?: error("The app configuration has no news briefing address")
        val response = newsApi.getNewsDigest(apiKey, url)
        val body = response.body()
        // A non-2xx response and a missing body both throw, with the HTTP code in the message.
        if (!response.isSuccessful || body == null) error("News digest: HTTP ${response.code()}")
        return body.articles.map {
            // Defaults: heading falls back to title, articleType to news, and a missing date to 0.
            // A present date must be ISO-8601 instant text, or Instant.parse throws. Both image
            // sizes take the same URL.
            ArticleUi(
                articleId = it.id, articleShortId = it.shortId.orEmpty(), title = it.title, heading = it.heading ?: it.title,
                socialHeadline = it.socialHeadline, leadText = it.leadText, articleType = it.articleType ?: "news",
                publishedDate = it.publishedDate?.let { date -> Instant.parse(date).toEpochMilli() } ?: 0L,
                largeImageUrl = it.image?.url, smallImageUrl = it.image?.url, imageTemplateUrl = it.image?.templateUrl,
                onlineContentUrl = it.onlineContentUrl, shareUrl = it.shareUrl,
            )
        }
    }
}
