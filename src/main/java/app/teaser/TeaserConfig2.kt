/*
 * Holds one process-wide Config, set through setConfig and read by the teaser cards; reading
 * before setting throws, and later calls replace it.
 */
package app.teaser

import app.util.PlaceholderLogo

object TeaserConfig2 {

    private lateinit var config: Config

    fun getConfig() = config

    // Global settings read by all teaser cards
    @JvmStatic
    fun setConfig(config: Config) {
        this.config = config
    }

    data class Config(
        val isTablet: () -> Boolean,
        val placeholderLogo: PlaceholderLogo,
        val tapTagEnabled: Boolean
    )
}
