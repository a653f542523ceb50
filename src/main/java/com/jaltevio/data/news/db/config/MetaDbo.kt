package com.jaltevio.data.news.db.config

import io.realm.kotlin.types.EmbeddedRealmObject

/** When and by whom a configuration was published. */
class MetaDbo() : EmbeddedRealmObject {
    var configPublishTime: String = ""
    var configPublisher: String = ""
    var configVersion: Int = 0
}
