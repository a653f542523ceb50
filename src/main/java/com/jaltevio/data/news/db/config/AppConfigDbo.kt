/*
 * Stores one application configuration record in a Realm database under a string key, with each
 * settings group held as a nullable nested object that starts as a fresh default instance. The
 * full constructor fills every group from objects the caller has already built and derives the
 * key, while the empty primary constructor lets the database create instances itself.
 */
package com.jaltevio.data.news.db.config

import io.realm.kotlin.types.annotations.PrimaryKey
import io.realm.kotlin.types.RealmObject

class AppConfigDbo() : RealmObject {
    /**
     * The key stays an empty string until the full constructor or a caller assigns it.
     */
    @PrimaryKey
    var id: String = ""

    /**
     * Each group defaults to a new instance, so a record made through the empty constructor has no
     * null groups until one is cleared.
     */
    var ads: AdsDbo? = AdsDbo()

    var apiUrls: ApiUrlsDbo? = ApiUrlsDbo()

    var capabilities: CapabilitiesDbo? = CapabilitiesDbo()

    var domain: String = ""

    var featureTabs: FeatureTabsDbo? = FeatureTabsDbo()

    var featureUrls: FeatureUrlsDbo? = FeatureUrlsDbo()

    var feedback: FeedbackDbo? = FeedbackDbo()

    var meta: MetaDbo? = MetaDbo()

    var premium: PremiumDbo? = PremiumDbo()

    var meteredWall: MeteredWallDbo? = MeteredWallDbo()

    var registration: RegistrationDbo? = RegistrationDbo()

    var onboarding: OnboardingDbo? = OnboardingDbo()

    var meteredPrompt: MeteredPromptDbo? = MeteredPromptDbo()

    constructor(
        ads: AdsDbo,
        apiUrls: ApiUrlsDbo,
        capabilities: CapabilitiesDbo,
        domain: String,
        featureTabs: FeatureTabsDbo,
        featureUrls: FeatureUrlsDbo,
        feedback: FeedbackDbo,
        meta: MetaDbo,
        platform: String,
        premium: PremiumDbo,
        meteredWall: MeteredWallDbo,
        registration: RegistrationDbo,
        onboarding: OnboardingDbo,
        meteredPrompt: MeteredPromptDbo?,
        publicationId: Int
    ) : this() {
        // The primary key combines the platform and the publication
        id = "${platform}/${publicationId}"
        // Platform and publication number are kept only inside the key, so platform "android" with
        // publication 12 gives "android/12"; neither value is stored on its own.
        this.ads = ads
        this.apiUrls = apiUrls
        this.capabilities = capabilities
        this.domain = domain
        this.featureTabs = featureTabs
        this.featureUrls = featureUrls
        this.feedback = feedback
        this.meta = meta
        this.premium = premium
        this.meteredWall = meteredWall
        this.registration = registration
        this.onboarding = onboarding
        // Unlike every other group, this parameter accepts null, so a record can be stored without
        // this group.
        this.meteredPrompt = meteredPrompt
    }
}
