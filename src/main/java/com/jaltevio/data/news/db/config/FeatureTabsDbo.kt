/*
 * Realm embedded objects, stored only inside a parent object, that hold a title and subtitle for
 * each of three feature tabs: premium, puzzle and podcast.
 */
package com.jaltevio.data.news.db.config

import io.realm.kotlin.types.EmbeddedRealmObject

public open class FeatureTabsDbo : EmbeddedRealmObject {
    /**
     * Each tab starts as an empty FeatureDbo, so a new instance has non-null tabs even though the
     * type allows null.
     */
    public var premium: FeatureTabsDbo.FeatureDbo? = FeatureTabsDbo.FeatureDbo()

    public var puzzle: FeatureTabsDbo.FeatureDbo? = FeatureTabsDbo.FeatureDbo()

    public var podcast: FeatureTabsDbo.FeatureDbo? = FeatureTabsDbo.FeatureDbo()

    public constructor(premium: FeatureTabsDbo.FeatureDbo, puzzle: FeatureTabsDbo.FeatureDbo,
            podcast: FeatureTabsDbo.FeatureDbo) {
        this.premium = premium
        this.puzzle = puzzle
        this.podcast = podcast
    }

    /**
     * Realm needs a no-argument constructor to build instances when reading them back.
     */
    public constructor() {
    }

    public open class FeatureDbo : EmbeddedRealmObject {
        /**
         * Title and subtitle default to empty strings rather than null.
         */
        public var title: String = ""

        public var subtitle: String = ""

        public constructor(title: String, subtitle: String) {
            this.title = title
            this.subtitle = subtitle
        }

        public constructor() {
        }
    }
}
