package com.jaltevio.data.news.db.config

import io.realm.kotlin.types.EmbeddedRealmObject

/** The addresses of the feature screens' feeds that the app configuration names. */
class FeatureUrlsDbo() : EmbeddedRealmObject {
    var homeFeed: String = ""
    var myNews: String = ""
    var newsDigestUrl: String? = null
    var podcastUrl: String? = null
    var puzzlesUrl: String? = null
    var topicConfigUrl: String = ""
}
