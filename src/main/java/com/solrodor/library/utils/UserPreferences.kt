package com.solrodor.library.utils

/**
 * Which feature hints the user has seen.
 */
interface UserPreferences {
    fun shouldShowMainFeatureDiscovery(): Boolean
    fun setMainFeatureDiscoveryShown()
    fun shouldShowAuthorFeatureDiscovery(): Boolean
    fun setAuthorFeatureDiscoveryShown()
}
