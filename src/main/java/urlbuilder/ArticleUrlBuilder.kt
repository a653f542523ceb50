package urlbuilder

/** Holds the base address of the newer version's content API (`UrlBuilderInitializer` sets it). */
object ArticleUrlBuilder {
    var baseUrl: String = ""
        private set

    fun setBaseUrl(url: String) {
        baseUrl = url
    }

    /** The address of an article: the article API's address (relative ones under [baseUrl]) and the article's id. */
    fun build(articleApiUrl: String, baseUrl: String, articleId: String): String =
        (if (articleApiUrl.startsWith("http")) articleApiUrl else baseUrl + articleApiUrl) + articleId
}
