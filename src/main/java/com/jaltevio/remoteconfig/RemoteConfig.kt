/*
 * Defines the feature-flag source the app queries by key, plus the shared flag keys.
 * Implementations receive setup with a Context and a debug flag, and they answer boolean and long
 * lookups. They also emit through observeUpdates, whose items carry no data and only mark a point
 * at which values can be read again.
 */
package com.jaltevio.remoteconfig

import android.content.Context
import io.reactivex.Observable

interface RemoteConfig {
    fun getBoolean(key: String): Boolean
    fun getLong(key: String): Long
    fun setup(context: Context, isDebug: Boolean)
    fun observeUpdates(): Observable<Any>

    companion object {
        // Every feature key shares this prefix, so FEATURE_SEARCH_FEATURE is
        // "enable_search_feature".
        private const val FEATURE_PREFIX = "enable_"

        const val FEATURE_PRE_ROLL_VIDEO = FEATURE_PREFIX + "pre_roll_video"
        const val FEATURE_SEARCH_FEATURE = FEATURE_PREFIX + "search_feature"
        const val FEATURE_SEARCH_TRENDING_TAGS = FEATURE_PREFIX + "search_trending_tags"
        const val FEATURE_NOTICE_CENTRE = FEATURE_PREFIX + "notice_centre"
        const val FEATURE_RECOMMENDATIONS = FEATURE_PREFIX + "recommendations"
        const val FEATURE_MORE_ARTICLES = FEATURE_PREFIX + "more_articles"
        const val FEATURE_COMMENTS_ON_FIRE = FEATURE_PREFIX + "comments_on_fire"
        const val FEATURE_TAP_TAG_TEASERS = FEATURE_PREFIX + "tap_tag_teasers"

        // Returns all eight keys in declaration order. A new constant must also be added here to
        // be listed.
        fun getFeatureFlags(): List<String> {
            return listOf(
                FEATURE_PRE_ROLL_VIDEO,
                FEATURE_SEARCH_FEATURE,
                FEATURE_SEARCH_TRENDING_TAGS,
                FEATURE_NOTICE_CENTRE,
                FEATURE_RECOMMENDATIONS,
                FEATURE_MORE_ARTICLES,
                FEATURE_COMMENTS_ON_FIRE,
                FEATURE_TAP_TAG_TEASERS
            )
        }
    }
}
