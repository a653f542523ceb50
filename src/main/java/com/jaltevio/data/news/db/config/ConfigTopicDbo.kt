package com.jaltevio.data.news.db.config

import io.realm.kotlin.types.EmbeddedRealmObject

/** The topic a home-feed item shows. */
class ConfigTopicDbo() : EmbeddedRealmObject {
    var key: String = ""
    var name: String = ""
    var url: String = ""
}
