/*
 * Holds process-wide Taboola settings in a singleton. initialize stores the given Config and API
 * object, builds the base URL, and reads the recommendation and visibility paths from string
 * resources. After that, the getters and isEnabled return those values. initialize must run before
 * any getter, because every backing field is lateinit.
 */
package app.taboola

import android.content.Context
import app.url.UrlBuilder
import com.jaltevio.taboola.data.TaboolaApi

object TaboolaConfig {

    data class Config(
            val taboolaEnabled: Boolean,
            val taboolaApiKey: String,
            val publisherId: String,
            val deviceId: String
    )

    /**
     * Reading any of these before initialize throws UninitializedPropertyAccessException, and a
     * second initialize call overwrites them all.
     */
    private lateinit var config: Config
    private lateinit var baseUrl: String
    private lateinit var recommendationsPath: String
    private lateinit var visibilityPath: String

    fun getConfig(): Config {
        return config
    }

    fun getBaseUrl(): String {
        return baseUrl
    }

    fun getRecommendationsPath(): String {
        return recommendationsPath
    }

    fun getVisibilityPath(): String {
        return visibilityPath
    }

    lateinit var api: TaboolaApi

    @JvmStatic
    fun isEnabled(): Boolean {
        return getConfig().taboolaEnabled
    }

    @JvmStatic
    fun initialize(context: Context, config: Config, repository: TaboolaApi) {
        this.config = config
        // The base URL is derived from the recommendations URL resource and the publisher ID,
        // while the two paths are stored as plain resource strings.
        baseUrl = buildRecommendationsUrl(context, config.publisherId)
        recommendationsPath = context.getString(R.string.taboola_recommendation_path)
        visibilityPath = context.getString(R.string.taboola_visibility_path)
        this.api = repository
    }

    private fun buildRecommendationsUrl(context: Context, publisherId: String): String {
        return UrlBuilder.buildPublisherUrl(context.getString(R.string.taboola_recommendations_url), publisherId)
    }
}
