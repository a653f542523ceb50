package featurediscovery

import android.content.Context
import android.content.SharedPreferences
import android.os.Bundle
import androidx.core.os.bundleOf
import com.jaltevio.domain.model.ArticleUi
import com.jaltevio.domain.model.Topic

/** A screen that can show a feature's hint. */
interface FeatureDiscoveryHost {
    fun isBackHandled(): Boolean

    fun showAuthorTooltip(): Boolean
}

/** A screen whose menu can show a feature's tooltip. */
interface ToolbarHost {
    fun showMenuItemTooltip(): Boolean
}

enum class FeatureDiscoveryKey(val key: String) { AUTHOR("feature_discovery_author") }

/** The features that are shown once to the user, each under its id. */
enum class DiscoverableFeature {
    ADD_TOPIC;

    fun id(): String = name.lowercase()
}

/** What a hint is about: the article's first author. */
data class FeatureDiscoveryData(val authorName: String?) {
    companion object {
        fun fromArticle(articleUi: ArticleUi) = FeatureDiscoveryData(articleUi.authors.firstOrNull()?.authorName)
    }
}

object FeatureDiscoveryArgs {
    fun createBundle(topic: Topic?): Bundle = bundleOf("topic" to topic)
}

class FeatureDiscoveryException(message: String) : Exception(message)

class MenuItemViewException(message: String) : Exception(message)

/** Shows each hint or tooltip once: the host shows it, and it is marked seen (in the app's preferences) when it did. */
class FeatureDiscoveryManager(private val preferences: SharedPreferences) {
    constructor(context: Context) : this(context.getSharedPreferences("feature_discovery", Context.MODE_PRIVATE))

    fun show(host: FeatureDiscoveryHost, key: String, data: FeatureDiscoveryData) {
        if (data.authorName != null && !preferences.getBoolean(key, false) && host.showAuthorTooltip()) {
            preferences.edit().putBoolean(key, true).apply()
        }
    }

    fun show(host: ToolbarHost, featureId: String, args: Bundle) {
        if (!preferences.getBoolean(featureId, false) && host.showMenuItemTooltip()) {
            preferences.edit().putBoolean(featureId, true).apply()
        }
    }
}
