/*
 * Holds the recommendations config, which throws if read before initialize(), and a shared cache
 * of recommendation lists.
 */
package app.recommendations

import recommendations.data.Recommendation
import app.util.ValueHolder

object RecommendationsInitializer {

    lateinit var config: RecommendationsConfig
    val cache = ValueHolder<List<Recommendation>>()

    @JvmStatic
    fun initialize(config: RecommendationsConfig) {
        this.config = config
    }
}
