package com.jaltevio.data.news.db.config

import io.realm.kotlin.types.EmbeddedRealmObject

/** The advert settings of the app configuration. */
class AdsDbo() : EmbeddedRealmObject {
    var adId: String = ""
    var videoAdId: String = ""
    var frequencyInArticleSwiping: Int = 0
}
