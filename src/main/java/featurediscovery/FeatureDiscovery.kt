package featurediscovery

import android.content.Context
import android.os.Bundle
import androidx.core.os.bundleOf
import com.jaltevio.domain.model.Topic

/** A screen whose menu can show a feature's tooltip. */
interface ToolbarHost {
    fun showMenuItemTooltip(): Boolean
}

/** The features that are shown once to the user, each under its id. */
enum class DiscoverableFeature {
    ADD_TOPIC;

    fun id(): String = name.lowercase()
}

object FeatureDiscoveryArgs {
    fun createBundle(topic: Topic?): Bundle = bundleOf("topic" to topic)
}

class MenuItemViewException(message: String) : Exception(message)

/** Shows each feature's tooltip once: the features already shown are kept in the app's preferences. */
class FeatureDiscoveryManager(context: Context) {
    private val preferences = context.getSharedPreferences("feature_discovery", Context.MODE_PRIVATE)

    fun show(host: ToolbarHost, featureId: String, args: Bundle) {
        if (!preferences.getBoolean(featureId, false) && host.showMenuItemTooltip()) {
            preferences.edit().putBoolean(featureId, true).apply()
        }
    }
}
