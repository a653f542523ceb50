/*
 * Immutable data holders mirroring the remote app configuration, nested under one root class: ads,
 * API endpoints, on/off capabilities, tab texts, feature and feedback URLs, metering and
 * subscription data. No logic lives here. Each nested class is a value type with generated equals,
 * copy and toString, so callers read fields directly and compare configs structurally.
 */
package com.jaltevio.data.news.remote.model

/**
 * Only meteredPrompt is nullable at the top level, so every other section must be present to build
 * the object, and consumers must handle a missing meteredPrompt.
 */
data class AppConfigResponseDto(
    val ads: Ads,
    val apiURLs: ApiUrls,
    val capabilities: Capabilities,
    val domain: String,
    val featureTabs: FeatureTabs,
    val featureURLs: FeatureUrls,
    val feedback: Feedback,
    val meta: Meta,
    val platform: String,
    val premium: Premium,
    val meteredWall: MeteredWall,
    val registration: Registration,
    val onboarding: Onboarding,
    val meteredPrompt: MeteredPrompt?,
    val publicationId: Int
) {
    data class Ads(
        val adId: String,
        val videoAdId: String,
        val frequencyInArticleSwiping: Int,
    )

    /**
     * Both endpoint sets share the ActualApiUrls shape, so code choosing between default and
     * express reads the same two fields from either one.
     */
    data class ApiUrls(
        val default: ActualApiUrls,
        val express: ActualApiUrls
    ) {
        data class ActualApiUrls(
            val articleAPI: String,
            val listAPI: String
        )
    }

    /**
     * Each flag wraps one Boolean in Capability rather than being a bare Boolean. softArticleNag
     * alone may be null, which differs from a Capability whose isEnabled is false.
     */
    data class Capabilities(
        val amazonAds: Capability,
        val appleLogin: Capability,
        val commenting: Capability,
        val emailLogin: Capability,
        val googleLogin: Capability,
        val mantisAdvertMetadata: Capability,
        val registrationWall: Capability,
        val paywall: Capability,
        val podcastTab: Capability,
        val premiumTab: Capability,
        val puzzleTab: Capability,
        val taboolaAds: Capability,
        val melsadexAds: Capability,
        val ozoneAds: Capability,
        val onboarding: Capability,
        val softArticleNag: Capability?,
        val adsInArticleSwiping: Capability,
    ) {
        data class Capability(
            val isEnabled: Boolean
        )
    }

    data class FeatureTabs(
        val premium: Feature,
        val puzzle: Feature,
        val podcast: Feature
    ) {
        data class Feature(
            val subtitle: String,
            val title: String
        )
    }

    /**
     * homeFeed, myNews and topics are required, while the other five URLs are nullable and may be
     * absent.
     */
    data class FeatureUrls(
        val edit: String?,
        val exclusiveOffers: String?,
        val homeFeed: String,
        val myNews: String,
        val newsBriefing: String?,
        val podcast: String?,
        val puzzles: String?,
        val topics: String
    )

    data class Feedback(
        val affiliateLinkURL: String,
        val feedbackEmailAddress: String,
        val privacyNoticeURL: String,
        val termAndConditionsURL: String,
        val editorialComplaintURL: String,
        val commentingHouseRulesURL: String,
        val contactUsURL: String
    )

    data class Meta(
        val configPublishTime: String,
        val configPublisher: String,
        val configVersion: Int
    )

    /**
     * Both metering classes pair a term string with an integer unit. MeteredWall also holds two
     * separate allowance counts rather than one shared count.
     */
    data class MeteredPrompt(
        val articleSoftNagAllowance: Int,
        val term: String,
        val unit: Int
    )

    data class MeteredWall(
        val term: String,
        val unit: Int,
        val unregisteredAllowance: Int,
        val unsubscribedAllowance: Int
    )

    data class Onboarding(
        val type: String,
        val introText: String
    )

    data class Premium(
        val entitlements: List<String>,
        val name: String,
        val editName: String
    )

    /**
     * This holds only an entitlement list of the same type as Premium.entitlements, and the type
     * permits the list to be empty.
     */
    data class Registration(
        val entitlements:List<String>
    )
}
