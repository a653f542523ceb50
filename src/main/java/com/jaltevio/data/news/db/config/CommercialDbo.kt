/*
 * Realm embedded objects, kept only inside a parent object, holding an optional advertising
 * feature with a company name and image URL.
 */
package com.jaltevio.data.news.db.config

import io.realm.kotlin.types.EmbeddedRealmObject

internal open class CommercialDbo() : EmbeddedRealmObject {
    /**
     * Null when no advertising feature is stored.
     */
    public var advertisingFeature: AdvertisingFeatureDbo? = null

    public open class AdvertisingFeatureDbo() : EmbeddedRealmObject {
        public var companyName: String = ""

        public var companyImageUrl: String = ""

        /**
         * Sets both fields at once; empty strings are their defaults.
         */
        public constructor(companyName: String, companyImageUrl: String) : this() {
            this.companyName = companyName
            this.companyImageUrl = companyImageUrl
        }
    }
}
