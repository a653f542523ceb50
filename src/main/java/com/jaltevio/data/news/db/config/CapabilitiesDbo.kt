/*
 * Holds sixteen on/off feature flags as a Realm embedded object, so it is stored inside a parent
 * object rather than on its own. Each flag defaults to false, and the secondary constructor fills
 * them all at once.
 */
package com.jaltevio.data.news.db.config

import io.realm.kotlin.types.EmbeddedRealmObject

/**
 * The empty primary constructor lets Realm create instances itself when reading stored data,
 * leaving every flag false until set.
 */
class CapabilitiesDbo() : EmbeddedRealmObject {

    var amazonAds: Boolean = false

    var commenting: Boolean = false

    var emailLogin: Boolean = false

    var googleLogin: Boolean = false

    var mantisAdvertMetadata: Boolean = false

    var registrationWall: Boolean = false

    var paywall: Boolean = false

    var podcastTab: Boolean = false

    var ozoneAds: Boolean = false

    var premiumTab: Boolean = false

    var puzzleTab: Boolean = false

    var taboolaAds: Boolean = false

    var melsadexAds: Boolean = false

    var onboarding: Boolean = false

    var softArticleNag: Boolean = false

    var adsInArticleSwiping: Boolean = false

    /**
     * Parameters list premiumTab before ozoneAds, unlike the property order, so positional callers
     * must follow this parameter order; the assignments go by name, so each value still lands in
     * its matching property.
     */
    constructor(amazonAds: Boolean,
        commenting: Boolean,
        emailLogin: Boolean,
        googleLogin: Boolean,
        mantisAdvertMetadata: Boolean,
        registrationWall: Boolean,
        paywall: Boolean,
        podcastTab: Boolean,
        premiumTab: Boolean,
        ozoneAds: Boolean,
        puzzleTab: Boolean,
        taboolaAds: Boolean,
        melsadexAds: Boolean,
        onboarding: Boolean,
        softArticleNag: Boolean,
        adsInArticleSwiping: Boolean) : this() {
        this.amazonAds = amazonAds
        this.commenting = commenting
        this.emailLogin = emailLogin
        this.googleLogin = googleLogin
        this.mantisAdvertMetadata = mantisAdvertMetadata
        this.registrationWall = registrationWall
        this.paywall = paywall
        this.podcastTab = podcastTab
        this.ozoneAds = ozoneAds
        this.premiumTab = premiumTab
        this.puzzleTab = puzzleTab
        this.taboolaAds = taboolaAds
        this.melsadexAds = melsadexAds
        this.onboarding = onboarding
        this.softArticleNag = softArticleNag
        this.adsInArticleSwiping = adsInArticleSwiping
    }
}
