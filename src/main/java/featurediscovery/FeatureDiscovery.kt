package featurediscovery

import com.jaltevio.domain.model.ArticleUi

/** A screen that can show a feature's hint. */
interface FeatureDiscoveryHost {
    fun isBackHandled(): Boolean

    fun showAuthorTooltip(): Boolean
}

enum class FeatureDiscoveryKey(val key: String) { AUTHOR("feature_discovery_author") }

/** What a hint is about: the article's first author. */
data class FeatureDiscoveryData(val authorName: String?) {
    companion object {
        fun fromArticle(articleUi: ArticleUi) = FeatureDiscoveryData(articleUi.authors.firstOrNull()?.authorName)
    }
}

class FeatureDiscoveryException(message: String) : Exception(message)

/** Shows each hint once: the host shows it, and it is marked seen when it did. */
class FeatureDiscoveryManager(private val preferences: android.content.SharedPreferences) {
    fun show(host: FeatureDiscoveryHost, key: String, data: FeatureDiscoveryData) {
        if (data.authorName != null && !preferences.getBoolean(key, false) && host.showAuthorTooltip()) {
            preferences.edit().putBoolean(key, true).apply()
        }
    }
}
