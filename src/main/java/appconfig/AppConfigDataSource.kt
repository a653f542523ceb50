package appconfig

import com.jaltevio.data.news.remote.NewsApi
import com.jaltevio.data.news.remote.model.AppConfigResponseDto
import urlbuilder.ArticleUrlBuilder

/**
 * The app configuration of the content API ([load] downloads it from [CONFIG_PATH] under the base address, the
 * setting `base_url` that `UrlBuilderInitializer` hands to [ArticleUrlBuilder]) and the addresses the requests are
 * built from.
 */
class AppConfigDataSource(private val newsApi: NewsApi) {
    @Volatile
    private var appConfig: AppConfigResponseDto? = null

    suspend fun load(): AppConfigResponseDto = newsApi.getAppConfig(CONFIG_PATH).also { appConfig = it }

    fun appConfig(): AppConfigResponseDto? = appConfig

    fun baseUrl(): String? = ArticleUrlBuilder.baseUrl

    fun articleApiUrl(): String? = appConfig?.apiURLs?.default?.articleAPI

    /** The address of the latest news of the selected topics. */
    fun getConfig(): String = appConfig?.featureURLs?.myNews.orEmpty()

    companion object {
        const val CONFIG_PATH = "v2/app-config"
    }
}
