/*
 * Realm object stored under a unique string key, pairing one topic configuration with an integer
 * presenting count.
 */
package com.jaltevio.data.news.db.config

import io.realm.kotlin.types.RealmObject
import io.realm.kotlin.types.annotations.PrimaryKey

class HomeConfigItemDbo constructor() : RealmObject {

    /**
     * Primary key, so each stored item must have a distinct key.
     */
    @PrimaryKey
    var key: String = ""

    var configTopicDbo: ConfigTopicDbo? = ConfigTopicDbo()

    var presentingCount: Int = 0

    /**
     * Sets all three fields at once, after the no-argument constructor runs.
     */
    constructor(
        key: String,
        configTopicDbo: ConfigTopicDbo,
        presentingCount: Int
    ) : this() {
        this.key = key
        this.configTopicDbo = configTopicDbo
        this.presentingCount = presentingCount
    }
}
