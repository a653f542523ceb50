/*
 * Configuration model read by Moshi: a urls object and a list of topic groups. Each group carries
 * its topics, a minimum and maximum active topic count, and optional dependency entries that name
 * a group key and a topic key. Every nested class is Serializable, so the whole response can be
 * written out with Java serialization.
 */
package com.alsazo.remote.model

import java.io.Serializable

/**
 * The app configuration: the urls the data layer builds its requests from and the topic groups,
 * each with its topics and its onboarding page.
 */
data class ConfigResponse(
        val urls: Urls,
        val groups: List<GroupInfo>
) : Serializable {

    /**
     * Every url is nullable, so a key missing from the JSON reads as null.
     */
    data class Urls(
            val tags: String?,
            val tagSearch: String?,
            val authors: String?,
            val articles: String?,
            val icons: String?,
            val podcastsSigner: String?
    ) : Serializable

    data class GroupInfo(
            val endpoint: String,
            val title: String?,
            val subTitle: String?,
            val settingsTitle: String?,
            val onBoardingImage: String?,
            val minActiveTopics: Int,
            val maxActiveTopics: Int,
            val androidTopicGroupIconId: String?,
            val restUrl: String?,
            val deprecated: Boolean,
            val dependencies: List<Dependency>?,
            val topics: List<TopicInfo>
    ) : Serializable {

        /**
         * Looks only at the first dependency. It is null when dependencies is null or empty, or
         * when that first entry has no groupKey.
         */
        val firstDependencyGroupKey: String?
            get() = dependencies?.firstOrNull()?.groupKey

        /**
         * Works like firstDependencyGroupKey, but returns the topic key of that same first entry.
         */
        val firstDependencyTopicKey: String?
            get() = dependencies?.firstOrNull()?.topicKey

        data class Dependency(val groupKey: String?, val topicKey: String?) : Serializable

        data class TopicInfo(
                val key: String,
                val name: String,
                val restUrl: String,
                val count: Int,
                val adId: String?,
                val videoAdId: String?,
                val adPlacement: AdPlacement,
                val androidTopicIconId: String?,
                val trackingId: Long,
                val default: Boolean,
                val mandatory: Boolean,
                val deprecated: Boolean
        ) : Serializable

        data class AdPlacement(val firstPosition: Int, val interval: Int) : Serializable
    }
}
