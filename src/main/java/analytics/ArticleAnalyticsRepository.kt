package analytics

import logging.Logger

/** The article screens' analytics events (no analytics service is rebuilt here: each event is logged). */
class ArticleAnalyticsRepository {
    suspend fun trackExternalDeepLink(url: String) = Logger.d("external deep link: %s", url)

    suspend fun trackArticleOpened(title: String?) = Logger.d("article opened: %s", title)
}
